/*
 * EditText that switches between a normal and an error background and keeps that error flag across
 * view-state saves. setHasError stores the flag and calls update, which posts a background swap
 * for the next message-loop turn. onSaveInstanceState wraps the superclass state in SavedState
 * with the flag, and onRestoreInstanceState reads it back and reapplies the background.
 */
package es.evtevan.wifisfera.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import es.evtevan.wifisfera.R;

public class StatefulEditText extends EditText {

    private boolean mHasError = false;

    public StatefulEditText(Context context) {
        super(context);
    }

    public StatefulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHasError = savedState.hasError;

        // Restoring only sets the field, so update is needed to make the background match the
        // restored flag.
        update();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.hasError = mHasError;

        return savedState;
    }

    /**
     * Holds the error flag beside the superclass state; the boolean is written as 1 or 0 because
     * it travels as an int.
     */
    static class SavedState extends BaseSavedState {
        boolean hasError;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: superclass state first, then the
            // flag.
            this.hasError = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.hasError ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Work is posted, so the background changes on a later loop turn, not during the caller's
     * frame.
     */
    private void update() {
        post(new Runnable() {
            @Override
            public void run() {
                // Padding is read before the background swap because setting a drawable can
                // replace padding with the drawable's own.
                int top = getPaddingTop();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();
                int left = getPaddingLeft();

                setBackgroundResource(mHasError ? R.drawable.edittext_error_bg : R.drawable.edittext_bg);

                // Restores the saved padding so text position stays the same whichever background
                // is used.
                setPadding(left, top, right, bottom);
            }
        });
    }

    public void setHasError(boolean hasError) {
        mHasError = hasError;
        update();
    }

    public boolean hasError() {
        return mHasError;
    }
}
