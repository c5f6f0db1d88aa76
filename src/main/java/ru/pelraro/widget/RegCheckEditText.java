/*
 * An edit text for registration forms that is validated by a pluggable ValueChecker and shown as
 * invalid through a custom drawable state. setInvalid stores the flag and refreshes the drawable
 * state, and onCreateDrawableState then merges in the invalid state while the flag is set.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;

import ru.pelraro.Authenticator.R;
import ru.pelraro.registration.ui.Checkable;
import ru.pelraro.registration.ui.ValueChecker;
import ru.pelraro.uikit.view.FontEditText;

public class RegCheckEditText extends FontEditText implements Checkable<String>, RegViewInterface {

    private static final int[] errorStateAttrs = {R.attr.state_invalid};

    private boolean invalid = false;
    private ValueChecker<String> valueChecker;

    public RegCheckEditText(final Context context) {
        this(context, null);
    }

    public RegCheckEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegCheckEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getHintText() {
        return getHint().toString();
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot for the invalid state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (invalid) {
            // Writes into the single free slot reserved by extraSpace + 1.
            mergeDrawableStates(drawableState, errorStateAttrs);
        }
        return drawableState;
    }

    @Override
    public void setInvalid(final boolean invalid) {
        // An unchanged value leaves the drawables alone; a change triggers onCreateDrawableState
        // with the new flag.
        if (invalid != this.invalid) {
            this.invalid = invalid;
            refreshDrawableState();
        }
    }

    @Override
    public boolean checkValue() {
        // Without a checker this returns false; the checker receives the current text as a String.
        return valueChecker != null && valueChecker.isValid(getContext(), getText().toString());
    }

    @Override
    public void setValueChecker(final ValueChecker<String> valueChecker) {
        this.valueChecker = valueChecker;
    }
}
