/*
 * Watches measure passes for a change in available height and reports keyboard shown or hidden
 * through a callback. Nothing happens until setCallback stores a handler. Each onMeasure compares
 * the current laid-out height with the new measured height: a smaller value means the keyboard
 * appeared, a larger one that it left. The callback is posted to run after the measure pass.
 */
package es.evtevan.wifisfera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardPresenceCheckerLayout extends FrameLayout {

    protected KeyboardPresenceChangeHandler mCallback;

    public KeyboardPresenceCheckerLayout(Context context) {
        super(context);
    }

    public KeyboardPresenceCheckerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardPresenceCheckerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(KeyboardPresenceChangeHandler callback) {
        mCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        checkKeyboard(heightMeasureSpec);
    }

    /**
     * Equal heights return early, so repeated measures at one size fire nothing; before the first
     * layout getHeight() is 0, so any positive new height reports hidden.
     */
    protected void checkKeyboard(int heightMeasureSpec) {
        if (mCallback == null)
            return;

        // heightMeasureSpec is the new content space
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        boolean heightChanged = (getHeight() != newHeight);
        if (!heightChanged)
            return;

        // The available space shrinks when the keyboard appears
        boolean isKeyboardShown = (getHeight() > newHeight);
        // Posting defers the callback until after the current measure pass, so handlers that
        // change views do not run inside onMeasure.
        post(new Runnable() {
            @Override
            public void run() {
                if (isKeyboardShown)
                    mCallback.onKeyboardShown();
                else
                    mCallback.onKeyboardHidden();
            }
        });
    }

    public interface KeyboardPresenceChangeHandler {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
