package ru.pelraro.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The target of a bitmap load into an ImageView. A mapper turns the bitmap into the drawable that
 * is shown; a delegate is told of the bitmap. No error or placeholder id of its own (0), so the
 * loader's are used.
 */
public class BaseBitmapDownloadedCallback extends BitmapImageViewTarget {

    public interface Mapper {
        Drawable map(Bitmap bitmap);
    }

    private final BitmapDownloadedCallbackDelegate delegate;
    private final Mapper mapper;

    public BaseBitmapDownloadedCallback(ImageView view) {
        this(view, null, null);
    }

    public BaseBitmapDownloadedCallback(ImageView view, BitmapDownloadedCallbackDelegate delegate) {
        this(view, delegate, null);
    }

    public BaseBitmapDownloadedCallback(ImageView view, Mapper mapper) {
        this(view, null, mapper);
    }

    private BaseBitmapDownloadedCallback(ImageView view, BitmapDownloadedCallbackDelegate delegate, Mapper mapper) {
        super(view);
        this.delegate = delegate;
        this.mapper = mapper;
    }

    public int getErrorId() {
        return 0;
    }

    public int getPlaceholderId() {
        return 0;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (mapper != null) {
            getView().setImageDrawable(mapper.map(resource));
        } else {
            super.onResourceReady(resource, transition);
        }
        if (delegate != null) {
            delegate.onBitmapDownloaded(resource);
        }
    }
}
