/*
 * Adds a one-pixel bottom offset under every row; all five factories return the same plain
 * decoration. The class also holds a search flag that setItemsFound sets and reset clears, and an
 * animator listener reference that release drops.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a mail list's rows apart by a divider line's height.
 */
public class MailsDecoration extends RecyclerView.ItemDecoration {
    /**
     * This is in raw pixels, not dp, so the gap is 1 px on every screen density.
     */
    private static final int DIVIDER_PX = 1;

    private AnimatorUpdateListener animatorUpdateListener;
    private boolean itemsFound;

    public interface AnimatorUpdateListener {
        void onAnimationUpdate();
    }

    public static MailsDecoration createDefault() {
        return new MailsDecoration();
    }

    public static MailsDecoration forFolder() {
        return new MailsDecoration();
    }

    public static MailsDecoration forThreads() {
        return new MailsDecoration();
    }

    public static MailsDecoration forThreadMessages() {
        return new MailsDecoration();
    }

    public static MailsDecoration forSearch() {
        return new MailsDecoration();
    }

    /** Whether the search this list shows found anything. */
    public void setItemsFound(boolean itemsFound) {
        this.itemsFound = itemsFound;
    }

    public boolean isItemsFound() {
        return itemsFound;
    }

    /** A new search starts: nothing found yet. */
    public void reset() {
        // Only the flag is cleared; the listener stays set until release.
        itemsFound = false;
    }

    public void setAnimatorUpdateListener(AnimatorUpdateListener animatorUpdateListener) {
        this.animatorUpdateListener = animatorUpdateListener;
    }

    public void release() {
        animatorUpdateListener = null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom is set, so every row, the last one included, gets the gap below it.
        outRect.set(0, 0, 0, DIVIDER_PX);
    }
}
