/*
 * Serves thumbnail loads through Glide from one process-wide instance. getInstance creates it on
 * the first call and keeps only the application context. Each loadThumbnail call starts a Glide
 * request that decodes the content URI at the requested size, crops it to fill, shows the result
 * in the view and reports success or failure to the callback.
 */
package ru.pelraro.filemanager.loaders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ru.pelraro.filemanager.thumbsource.Thumbnail;

/** Loads thumbnails through Glide from the gallery's content URI, at the size asked. */
public class AsyncThumbnailLoaderImpl implements AsyncThumbnailLoader {

    private static AsyncThumbnailLoaderImpl instance;

    private final Context context;

    private AsyncThumbnailLoaderImpl(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls cannot create two instances; keeping the application
     * context means the singleton holds no activity alive.
     */
    public static synchronized AsyncThumbnailLoaderImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncThumbnailLoaderImpl(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public <T extends ImageView> void loadThumbnail(Thumbnail thumbnail, T view, int width, int height, final ThumbnailLoadCallback callback, int attempt) {
        // Requests are bound to the application context, so an activity's lifecycle does not
        // cancel them.
        Glide.with(context).load(Uri.parse(thumbnail.getContentUri())).override(width, height).centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onThumbnailLoaded(false);
                        // Returning false lets Glide go on with its normal handling: it shows the
                        // error drawable here, and it sets the image into the view on success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onThumbnailLoaded(true);
                        return false;
                    }
                }).into(view);
    }
}
