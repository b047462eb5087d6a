/*
 * Compound view that inflates a checkbox with a label and applies a link color taken from the
 * linkColor attribute. Every constructor first reads that color from the XML attributes, falling
 * back to a fuchsia resource when none is set, then inflates the layout and stores the checkbox
 * and label in public fields for callers.
 */
package es.evtevan.wifisfera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.evtevan.wifisfera.R;

public class TermsOfUseCheckbox extends FrameLayout {

    private static final int DEFAULT_COLOR = Color.BLUE;

    public CheckBox checkBox;
    public TextView label;

    public TermsOfUseCheckbox(@NonNull Context context) {
        super(context);
        // With no attributes the styled lookup finds no linkColor, so the fuchsia default applies.
        inflateView(processLinkTextColor(null));
    }

    public TermsOfUseCheckbox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(processLinkTextColor(attrs));
    }

    public TermsOfUseCheckbox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(processLinkTextColor(attrs));
    }

    private int processLinkTextColor(AttributeSet attrs) {
        // The attribute is read through getInt and the fallback is the fuchsia color resource, not
        // DEFAULT_COLOR.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TermsOfUseCheckbox);
        int linkTextColor = attributes.getInt(R.styleable.TermsOfUseCheckbox_linkColor, getResources().getColor(R.color.wifisfera_fuchsia));
        // Recycling returns the TypedArray for reuse and must follow the last read.
        attributes.recycle();
        return linkTextColor;
    }

    private void inflateView(int linkTextColor) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this view and the returned
        // view is this layout, so the lookups below search those children.
        View view = inflater.inflate(R.layout.checkbox_terms_of_use, this, true);
        checkBox = view.findViewById(R.id.form_conditions_checkbox_chk);
        label = view.findViewById(R.id.form_conditions_checkbox_label);
        // Sets the color used for links inside the label text.
        label.setLinkTextColor(linkTextColor);
    }

}
