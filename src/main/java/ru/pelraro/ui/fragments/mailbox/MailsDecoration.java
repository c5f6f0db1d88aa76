package ru.pelraro.ui.fragments.mailbox;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a mail list's rows apart by a divider line's height.
 */
public class MailsDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_PX = 1;

    private AnimatorUpdateListener animatorUpdateListener;

    public interface AnimatorUpdateListener {
        void onAnimationUpdate();
    }

    public static MailsDecoration forFolder() {
        return new MailsDecoration();
    }

    public static MailsDecoration forThreads() {
        return new MailsDecoration();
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
        outRect.set(0, 0, 0, DIVIDER_PX);
    }
}
