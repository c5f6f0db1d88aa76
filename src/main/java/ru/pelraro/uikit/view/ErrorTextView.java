package ru.pelraro.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.pelraro.Authenticator.R;

/**
 * A label that carries state_invalid in its drawable state while its field is invalid, so its
 * colours can follow it.
 */
public class ErrorTextView extends AppCompatTextView {

    private static final int[] INVALID_STATE = {R.attr.state_invalid};

    private boolean invalid;

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInvalid(boolean invalid) {
        if (this.invalid != invalid) {
            this.invalid = invalid;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (invalid) {
            mergeDrawableStates(state, INVALID_STATE);
        }
        return state;
    }
}
