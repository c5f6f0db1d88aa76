/*
 * The contract for account-aware image loading: asynchronous loads into views or callbacks,
 * blocking fetches that return a BitmapDrawable, creation of cache-maintenance commands, and
 * cancellation of outstanding requests. The plain load variants take a URI and a target size; the
 * avatar variants take an account and an email and build the URL themselves.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import ru.pelraro.imageloader.cache.MemoryCacheInfo;
import ru.pelraro.imageloader.models.GlideModel;
import ru.pelraro.mailbox.cmd.Command;

public interface ImageLoader {

    /**
     * Where a loaded image came from, reported to a SuccessRequestListener. GlideImageLoader fills
     * it from Glide's DataSource through DataSourceMapper.
     */
    enum ImageDataSource { LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE, UNKNOWN }

    int getImageSize();

    /**
     * Called only when an image is delivered, never on failure. Implementations accept a null
     * listener.
     */
    interface SuccessRequestListener {
        void onImageLoaded(ImageDataSource dataSource);
    }

    /**
     * Each command is only created here. The caller decides when to run it.
     */
    Command createRemoveCacheCommand(Context context);

    Command createRemoveRedundantCommand(Context context);

    Command createClearAvatarCommand(Context context);

    MemoryCacheInfo getMemoryCacheInfo();

    /**
     * Blocks until the load finishes. In GlideImageLoader it returns null on failure and sets the
     * model's cache type and account before loading.
     */
    BitmapDrawable loadModelDrawable(GlideModel model, int width, int height, Context context,
                                     SuccessRequestListener successRequestListener);

    /**
     * Cancels the requests the implementation has tracked. In GlideImageLoader that excludes
     * avatar loads into plain ImageView targets.
     */
    void clearPendingLoads();

    void loadDownsampled(String uri, ImageView imageView, BitmapDownloadedCallbackDelegate delegate,
                         DownsampleStrategyWrapper strategy, int width, int height, Context context,
                         SuccessRequestListener successRequestListener);

    /**
     * The avatar variants differ in how the result reaches its destination: a callback, an
     * ImageView, an ImageView through a mapper, an ImageView with a tag used as the URL, or a
     * callback with its own error and placeholder images and round cross-fade.
     */
    void loadAvatarInto(String account, String email, Context context,
                        BaseBitmapDownloadedCallback target, SuccessRequestListener successRequestListener);

    void loadAvatar(ImageView imageView, String account, String email, Context context,
                    SuccessRequestListener successRequestListener);

    void loadAvatarMapped(ImageView imageView, String account, String email, Context context,
                          BaseBitmapDownloadedCallback.Mapper mapper, SuccessRequestListener successRequestListener);

    void loadAvatarTagged(ImageView imageView, String account, String email, Context context,
                          String tag, SuccessRequestListener successRequestListener);

    void loadAvatarToCallback(BaseBitmapDownloadedCallback target, String account, String email,
                              String tag, boolean isRoundAvatar, SuccessRequestListener successRequestListener);

    /**
     * Blocks the calling thread. getAvatarDrawable below reads only from the cache in
     * GlideImageLoader and gives null on a cache miss.
     */
    BitmapDrawable getAvatarDrawableAt(String account, String email, Context context,
                                       long size, SuccessRequestListener successRequestListener);

    BitmapDrawable getAvatarDrawable(String account, String email, Context context);

    void loadWithSize(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    void loadWithOptions(String uri, BaseBitmapDownloadedCallback target, RequestOptions requestOptions, Context context, SuccessRequestListener successRequestListener);

    void loadThumbnail(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    void loadSmall(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    void loadMedium(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    void loadLarge(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    void loadFull(String uri, BaseBitmapDownloadedCallback target, int width, int height, Context context, SuccessRequestListener successRequestListener);

    /**
     * size is used for both width and height.
     */
    void loadWithDownloader(Context context, BaseBitmapDownloadedCallback target, String uri, int size, ImageDownloader downloader, SuccessRequestListener successRequestListener);

    void clearView(View imageView);

    /**
     * Fills the cache ahead of display without delivering an image to any view.
     */
    void preloadUrl(GlideUrl url, RequestOptions requestOptions, RequestListener<Drawable> resourceTargetRequestListener);
}
