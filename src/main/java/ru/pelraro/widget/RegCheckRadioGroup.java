/*
 * A radio group whose validity is decided by a pluggable ValueChecker, which is given the id of
 * the checked button.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import ru.pelraro.registration.ui.Checkable;
import ru.pelraro.registration.ui.ValueChecker;

public class RegCheckRadioGroup extends RadioGroup implements Checkable<Integer> {

    private ValueChecker<Integer> valueChecker;

    public RegCheckRadioGroup(final Context context) {
        super(context);
    }

    public RegCheckRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkValue() {
        // getCheckedRadioButtonId returns -1 when no button is checked, so the checker then
        // receives -1; without a checker the result is false.
        return valueChecker != null && valueChecker.isValid(getContext(), getCheckedRadioButtonId());
    }

    @Override
    public void setValueChecker(final ValueChecker<Integer> valueChecker) {
        this.valueChecker = valueChecker;
    }
}
