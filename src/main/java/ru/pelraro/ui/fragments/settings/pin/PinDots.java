/*
 * Shows how many PIN digits have been entered on a row of dot images whose drawables are
 * TransitionDrawables. addDot fills the next dot with a 100 ms transition, removeDot reverses the
 * last filled one, and setDotCount fills a given number of dots at once; each changed dot is
 * tagged checked or not_checked.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

class PinDots {

    /**
     * Count of filled dots, kept within 0..dots.length by the guards in addDot and removeDot.
     */
    private int position;

    private ImageView[] dots;

    private static String checkedTag = "checked";
    private static String uncheckedTag = "not_checked";

    PinDots(View view, int[] dots) {
        this.dots = new ImageView[dots.length];
        for (int i = 0; i < dots.length; i++) {
            this.dots[i] = (ImageView) view.findViewById(dots[i]);
        }
    }

    public void addDot() {
        if (position < dots.length) {
            ((TransitionDrawable) dots[position].getDrawable()).startTransition(100);
            setDotTag(position++, checkedTag);
        }
    }

    public void removeDot() {
        if (position > 0) {
            ((TransitionDrawable) dots[--position].getDrawable()).reverseTransition(100);
            setDotTag(position, uncheckedTag);
        }
    }

    public void setDotCount(int position) {
        this.position = position;
        for (int i = 0; i < this.position; i++) {
            ((TransitionDrawable) dots[i].getDrawable()).startTransition(0);
            setDotTag(i, checkedTag);
        }
    }

    private void setDotTag(int position, String tag) {
        dots[position].setTag(tag);
    }

}
