/*
 * An autocomplete text field for a registration form that can be validated and marked invalid. A
 * ValueChecker given to setValueChecker judges the current text, and setInvalid toggles a custom
 * drawable state so that state-aware backgrounds can show an error look. The hint is cleared while
 * the dropdown is shown and put back to the constructor-time hint when focus is lost.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import ru.pelraro.Authenticator.R;
import ru.pelraro.registration.ui.Checkable;
import ru.pelraro.registration.ui.ValueChecker;
import ru.pelraro.uikit.view.FilteredAutoCompleteTextView;

public class RegCheckAutoCompleteTextView extends FilteredAutoCompleteTextView implements Checkable<String>, RegViewInterface {

    private static final int[] errorStateAttrs = {R.attr.state_invalid};

    private boolean invalid = false;
    private ValueChecker<String> valueChecker;

    /**
     * Read once in the constructor, and null if the layout set no hint; used to restore the hint
     * that showDropDown clears.
     */
    private final String defaultHint;

    public RegCheckAutoCompleteTextView(final Context context) {
        this(context, null);
    }

    public RegCheckAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public RegCheckAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        defaultHint = getHint() != null ? getHint().toString() : null;
    }

    @Override
    public String getHintText() {
        final CharSequence hint = getHint();
        // Falls back to the captured hint while showDropDown has cleared the live one, so callers
        // still get the label text.
        return hint != null ? hint.toString() : defaultHint;
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot for the invalid state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (invalid) {
            // mergeDrawableStates writes into the free slot reserved by the extraSpace + 1 above.
            mergeDrawableStates(drawableState, errorStateAttrs);
        }
        return drawableState;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        // The hint is restored when the view loses focus
        setHint(null);
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only losing focus restores the hint; gaining focus leaves the current hint alone.
        if (!focused) {
            setHint(defaultHint);
        }
    }

    @Override
    public void setInvalid(final boolean invalid) {
        // An unchanged flag skips the refresh; a change makes refreshDrawableState call
        // onCreateDrawableState again, which reads the new flag.
        if (invalid != this.invalid) {
            this.invalid = invalid;
            refreshDrawableState();
        }
    }

    @Override
    public boolean checkValue() {
        // With no checker set the value counts as invalid.
        return valueChecker != null && valueChecker.isValid(getContext(), getText().toString());
    }

    @Override
    public void setValueChecker(final ValueChecker<String> valueChecker) {
        this.valueChecker = valueChecker;
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering and the dropdown run for any text length, empty input
        // included, instead of waiting for the threshold.
        return true;
    }
}
