/*
 * Gives Glide the transition for each loaded bitmap. A hit in the memory cache gets NoTransition.
 * Any other source gets a transition that builds a two-layer TransitionDrawable, sets it on the
 * target's view and crossfades over DURATION_MS. Both layers go through toDrawable, so isRound
 * shapes the old image and the new one alike.
 */
package ru.pelraro.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Crossfades from the placeholder bitmap to the loaded one, both drawn round when asked. An image
 * from the memory cache is shown at once.
 */
public class RoundDrawableCrossFadeTransitionFactory implements TransitionFactory<Bitmap> {

    private static final int DURATION_MS = 300;

    private final boolean isRound;
    private final Bitmap placeholder;

    public RoundDrawableCrossFadeTransitionFactory(boolean isRound, Bitmap placeholder) {
        this.isRound = isRound;
        this.placeholder = placeholder;
    }

    @Override
    public Transition<Bitmap> build(DataSource dataSource, boolean isFirstResource) {
        // NoTransition lets Glide put the bitmap on the view directly, with no animation.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get();
        }
        return (current, adapter) -> {
            android.content.res.Resources resources = adapter.getView().getResources();
            // The starting layer is the placeholder bitmap if one was given, else what the view
            // shows now, else a transparent ColorDrawable, so the new image fades in from nothing.
            Drawable from = placeholder != null ? toDrawable(resources, placeholder) : adapter.getCurrentDrawable();
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                    from != null ? from : new ColorDrawable(Color.TRANSPARENT), toDrawable(resources, current)});
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second only being drawn over it.
            drawable.setCrossFadeEnabled(true);
            drawable.startTransition(DURATION_MS);
            adapter.setDrawable(drawable);
            // Returning true tells Glide that the transition already put a drawable on the view,
            // so Glide does not set the bitmap again.
            return true;
        };
    }

    private Drawable toDrawable(android.content.res.Resources resources, Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        // A value of false leaves a plain rectangular bitmap drawable. A value of true draws a
        // circle whose diameter is the bitmap's smaller side.
        drawable.setCircular(isRound);
        return drawable;
    }
}
