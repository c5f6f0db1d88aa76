/*
 * Implements ImageLoader on Glide for one account, or for the shared cache when accountName is
 * null. Most loads wrap ImageParameters, tagged with the disk-cache type and account, in a
 * GlideModel together with a downloader from the factory, then issue a bitmap request into a
 * target. Requests issued into a BaseBitmapDownloadedCallback and preloads are recorded in
 * pendingTargets; the listener built by createRequestListener removes them when the request
 * finishes, and clearPendingLoads cancels the rest. Avatar requests go through loadIntoTarget,
 * which adds the URL, placeholder and error images, an optional transition and a cache signature
 * for updated images. fetchAvatar and loadModelDrawable block the calling thread until Glide
 * finishes.
 */
package ru.pelraro.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;
import ru.pelraro.imageloader.cache.MemoryCacheInfo;
import ru.pelraro.imageloader.cmd.ClearAvatarInCacheCmd;
import ru.pelraro.imageloader.cmd.RemoveCacheCommand;
import ru.pelraro.imageloader.cmd.RemoveRedundantImageParamsCommand;
import ru.pelraro.imageloader.models.GlideModel;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.util.log.Log;

public class GlideImageLoader implements ImageLoader {

    private static final Log LOG = Log.getLog(GlideImageLoader.class);

    /**
     * Bound to the application context, so requests follow the application lifecycle and are not
     * cancelled when an activity stops.
     */
    private final RequestManager requestManager;
    private GlideDiskLruCacheWrapper diskCache;
    private ImageDownloaderFactory downloaderFactory;
    /**
     * May be null. A null value selects the SHARED disk-cache type in the constructor and is also
     * written into each request's parameters.
     */
    private final String accountName;
    /**
     * Used both as the size in avatar URLs and as the square override for avatar bitmaps.
     */
    private final int imageSize;
    /**
     * Default error and placeholder resources for avatar loads. loadAvatarToCallback replaces them
     * with the callback's own ids when those are non-zero.
     */
    private final int errorId;
    private final int placeholderId;
    private final AvatarUrlCreator urlCreator;
    private Context appContext;
    /**
     * Targets of requests whose listener has not fired yet. It is added to when a request is
     * issued and removed from inside Glide callbacks.
     */
    private Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());
    private MemoryCacheInfo memoryCacheInfo;
    /**
     * Holds a signature per image key. Keys marked as updated get a new cache signature in
     * loadIntoTarget.
     */
    private UpdatedImagesInfo updatedImagesInfo;
    private GlideDiskLruCacheWrapper.DiskCacheType diskCacheType;

    public GlideImageLoader(Context context, GlideDiskLruCacheWrapper diskCache, ImageDownloaderFactory downloaderFactory,
                            MemoryCacheInfo memoryCacheInfo, int imageSize, int placeholderId, int errorId,
                            AvatarUrlCreator urlCreator, String accountNam, UpdatedImagesInfo updatedImagesInfo) {
        this.appContext = context.getApplicationContext();
        this.requestManager = Glide.with(context.getApplicationContext());
        this.diskCache = diskCache;
        this.downloaderFactory = downloaderFactory;
        this.imageSize = imageSize;
        this.placeholderId = placeholderId;
        this.urlCreator = urlCreator;
        this.accountName = accountNam;
        this.errorId = errorId;
        this.memoryCacheInfo = memoryCacheInfo;
        // Fixed for the lifetime of the loader and copied into every ImageParameters and
        // GlideModel this class builds.
        this.diskCacheType = accountName == null ? GlideDiskLruCacheWrapper.DiskCacheType.SHARED
                : GlideDiskLruCacheWrapper.DiskCacheType.ACCOUNT;
        this.updatedImagesInfo = updatedImagesInfo;
    }

    @Override
    public void loadWithSize(String uri, BaseBitmapDownloadedCallback callback, int width, int height,
                                                            Context context, SuccessRequestListener listener) {
        // The same as loadWithStrategy using the DEFAULT downsample strategy.
        loadWithStrategy(uri, callback, DownsampleStrategyWrapper.DEFAULT, width, height, context, listener);
    }

    @Override
    public void loadDownsampled(String uri, ImageView imageView, BitmapDownloadedCallbackDelegate callback,
                                                DownsampleStrategyWrapper strategy, int width, int height,
                                                Context context, SuccessRequestListener listener) {
        // Wraps the view and the delegate in a BaseBitmapDownloadedCallback, so the request is
        // tracked in pendingTargets like other callback loads.
        loadWithStrategy(uri, new BaseBitmapDownloadedCallback(imageView, callback), strategy, width, height, context, listener);
    }

    public void loadWithStrategy(String uri, BaseBitmapDownloadedCallback callback, DownsampleStrategyWrapper strategy,
                                                int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setDiskCacheType(diskCacheType);
        params.setAccountName(accountName);
        // With DiskCacheStrategy.NONE, each call decodes the image again from the Uri at width x
        // height, using the given downsample strategy.
        RequestOptions requestOptions = new RequestOptions()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .downsample(strategy.getGlideDownsampleStrategy());

        // Tracked so clearPendingLoads can cancel it. Added before into(), because a cached
        // result may be delivered synchronously inside into().
        pendingTargets.add(callback);
        // Loads the parsed Uri directly rather than a GlideModel, so no factory downloader takes
        // part in this request.
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(Uri.parse(uri))
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadThumbnail(String uri, BaseBitmapDownloadedCallback callback, int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setAccountName(accountName);
        params.setDiskCacheType(diskCacheType);
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        // loadThumbnail, loadSmall, loadMedium, loadLarge and loadFull differ only in which
        // factory downloader they put into the GlideModel. Each overrides the size to width x
        // height.
        final GlideModel model = new GlideModel(params, downloaderFactory.getThumbnailDownloader());

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadWithOptions(String uri, BaseBitmapDownloadedCallback callback, RequestOptions requestOptions, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setAccountName(accountName);
        params.setDiskCacheType(diskCacheType);
        // The caller's options are applied as given, with no size override added here. The request
        // uses the thumbnail downloader.
        final GlideModel model = new GlideModel(params, downloaderFactory.getThumbnailDownloader());

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadSmall(String uri, BaseBitmapDownloadedCallback callback, int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setAccountName(accountName);
        params.setDiskCacheType(diskCacheType);
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        final GlideModel model = new GlideModel(params, downloaderFactory.getSmallDownloader());

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadMedium(String uri, BaseBitmapDownloadedCallback callback, int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setDiskCacheType(diskCacheType);
        params.setAccountName(accountName);
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        final GlideModel model = new GlideModel(params, downloaderFactory.getMediumDownloader());

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadLarge(String uri, BaseBitmapDownloadedCallback callback, int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setDiskCacheType(diskCacheType);
        params.setAccountName(accountName);
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        final GlideModel model = new GlideModel(params, downloaderFactory.getLargeDownloader());

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadFull(String uri, BaseBitmapDownloadedCallback callback, int width, int height, Context context, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setDiskCacheType(diskCacheType);
        params.setAccountName(accountName);
        RequestOptions requestOptions = new RequestOptions().override(width, height);
        final GlideModel model = new GlideModel(params, downloaderFactory.getFullDownloader());
        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadWithDownloader(Context context, BaseBitmapDownloadedCallback callback, String uri, int size, ImageDownloader downloader, SuccessRequestListener listener) {
        ImageParameters params = new ImageParameters(uri);
        params.setAccountName(accountName);
        params.setDiskCacheType(diskCacheType);
        // The single-argument override sets both width and height to size, giving a square
        // request.
        RequestOptions requestOptions = new RequestOptions().override(size);

        final GlideModel model = new GlideModel(params, downloader);

        pendingTargets.add(callback);
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(model)
                .addListener(createRequestListener(listener))
                .into(callback);
    }

    @Override
    public void loadAvatarInto(String account, String email, Context context,
                                               BaseBitmapDownloadedCallback callback, SuccessRequestListener listener) {
        // Avatar loads default to the loader's own error and placeholder resources.
        RequestOptions requestOptions = new RequestOptions().error(errorId).placeholder(placeholderId);
        loadIntoTarget(account, email, null, callback, null, requestOptions, listener);
    }

    @Override
    public void loadAvatar(ImageView imageView, String account, String email, Context context,
                                               SuccessRequestListener listener) {
        // The target is not added to pendingTargets, so clearPendingLoads does not cancel this
        // load. clearView on the same view does.
        final BitmapImageViewTarget target = new BitmapImageViewTarget(imageView);
        RequestOptions requestOptions = new RequestOptions().error(errorId).placeholder(placeholderId);
        loadIntoTarget(account, email, null, target, null, requestOptions, listener);
    }

    @Override
    public void loadAvatarMapped(ImageView imageView, String account, String email,
                                                 Context context, BaseBitmapDownloadedCallback.Mapper mapper,
                                                 SuccessRequestListener listener) {
        RequestOptions requestOptions = new RequestOptions().error(errorId).placeholder(placeholderId);
        loadIntoTarget(account, email, null, new BaseBitmapDownloadedCallback(imageView, mapper), null, requestOptions, listener);
    }

    @Override
    public void loadAvatarTagged(ImageView imageView, String account, String email,
                                                 Context context, String tag, SuccessRequestListener listener) {
        final BitmapImageViewTarget target = new BitmapImageViewTarget(imageView);
        RequestOptions requestOptions = new RequestOptions().error(errorId).placeholder(placeholderId);
        loadIntoTarget(account, email, tag, target, null, requestOptions, listener);
    }

    @Override
    public void loadAvatarToCallback(BaseBitmapDownloadedCallback callback, String account, String email, String tag,
                                                     boolean isRoundAvatar, SuccessRequestListener listener) {
        int errorFromCallback = callback.getErrorId();
        // An id of 0 means the callback has none of its own. For example, a callback errorId of 0
        // falls back to the loader's errorId, while any non-zero id is used as given.
        int error = (errorFromCallback == 0) ? errorId : errorFromCallback;
        int placeholderFromCallback = callback.getPlaceholderId();
        int placeholder = (placeholderFromCallback == 0) ? placeholderId : placeholderFromCallback;
        // The transition gets a bitmap decoded from the loader's placeholderId on every call, even
        // when the callback supplies a placeholder of its own.
        TransitionFactory<Bitmap> transitionFactory =
                new RoundDrawableCrossFadeTransitionFactory(isRoundAvatar,
                        BitmapFactory.decodeResource(appContext.getResources(), placeholderId));
        RequestOptions requestOptions = new RequestOptions().error(error).placeholder(placeholder);
        loadIntoTarget(account, email, tag, callback, transitionFactory, requestOptions, listener);
    }

    @Override
    public void preloadUrl(GlideUrl url, RequestOptions requestOptions, RequestListener<Drawable> resourceTargetRequestListener) {
        // Caches everything on disk and skips the memory cache, so the preload only fills the disk
        // cache.
        Target target = requestManager.load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .listener(resourceTargetRequestListener)
                .addListener(createRequestListener((SuccessRequestListener) null))
                .preload();
        // The target returned by preload() is tracked so that clearPendingLoads can cancel it.
        pendingTargets.add(target);
    }

    @Override
    public BitmapDrawable getAvatarDrawableAt(String account, String email, Context context,
                                                              long size, SuccessRequestListener successRequestListener) {
        // Downloads when needed and blocks until the bitmap is ready or the load fails.
        return fetchAvatar(account, email, context, false, successRequestListener);
    }

    @Override
    public BitmapDrawable getAvatarDrawable(String account, String email, Context context) {
        // Cache-only and with no success listener. An image not already cached gives null.
        return fetchAvatar(account, email, context, true, null);
    }

    /**
     * Builds the avatar URL at imageSize and returns null at once if it is null or empty. It then
     * blocks on submit().get(). A failed load, including a cache miss under onlyRetrieveFromCache,
     * surfaces as an ExecutionException, is logged, and yields null.
     */
    private BitmapDrawable fetchAvatar(String account, String email, Context context, boolean cacheOnly,
                                                       SuccessRequestListener listener) {
        String uri = urlCreator.createUrl(account, email, imageSize);
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            RequestOptions requestOptions = new RequestOptions().error(errorId).placeholder(placeholderId);
            requestOptions = cacheOnly ? requestOptions.onlyRetrieveFromCache(true) : requestOptions;
            ImageParameters params = new ImageParameters(uri);
            params.setDiskCacheType(diskCacheType);
            params.setAccountName(accountName);
            final GlideModel model = new GlideModel(params, downloaderFactory.getAvatarDownloader());
            Bitmap bitmap = requestManager.asBitmap()
                    .apply(requestOptions)
                    .load(model)
                    .addListener(createRequestListener(listener))
                    .submit()
                    .get();
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (InterruptedException | ExecutionException e) {
            LOG.d("Avatar not loaded for url " + uri);
        }
        return null;
    }

    /**
     * A non-null tag is used as the URL itself; otherwise the URL is built from the account and
     * email. A null URL puts the error resource straight onto the view, and no Glide request is
     * issued.
     */
    protected void loadIntoTarget(String account, String email, String tag, BitmapImageViewTarget target,
                                              TransitionFactory<Bitmap> transitionFactory, RequestOptions requestOptions,
                                              SuccessRequestListener listener) {
        String uri = tag;
        if (uri == null) {
            uri = urlCreator.createUrl(account, email, getImageSize());
            if (uri == null) {
                // getErrorId returns the resource id set by error(int) on these options.
                target.getView().setImageResource(requestOptions.getErrorId());
                return;
            }
        }
        // The parameters key is derived from these values, and updatedImagesInfo uses that key to
        // look up signatures.
        ImageParameters parameters = new ImageParameters(uri, account, email, imageSize, accountName);
        parameters.setDiskCacheType(diskCacheType);
        parameters.setAccountName(accountName);
        RequestBuilder<Bitmap> bitmapRequestBuilder = requestManager.asBitmap();
        if (transitionFactory != null) {
            bitmapRequestBuilder = bitmapRequestBuilder.transition(GenericTransitionOptions.with(transitionFactory));
        }
        // A changed signature makes Glide skip the cached copy of an updated image
        requestOptions = updatedImagesInfo.isUpdated(parameters.getKey())
                ? requestOptions.signature(new ObjectKey(updatedImagesInfo.getSignature(parameters.getKey())))
                : requestOptions;
        // Avatars are always requested as imageSize x imageSize, whatever the target's size.
        applyRequest(target, requestOptions.override(imageSize), listener, parameters, bitmapRequestBuilder);
    }

    /**
     * Sends the request with the avatar downloader. It is protected, so subclasses can change how
     * the prepared avatar request is issued.
     */
    protected void applyRequest(BitmapImageViewTarget target, RequestOptions requestOptions,
                                                                SuccessRequestListener listener, ImageParameters parameters,
                                                                RequestBuilder<Bitmap> bitmapRequestBuilder) {
        bitmapRequestBuilder.apply(requestOptions)
                .load(new GlideModel(parameters, downloaderFactory.getAvatarDownloader()))
                .addListener(createRequestListener(listener))
                .into(target);
    }

    @Override
    public int getImageSize() {
        return imageSize;
    }

    @Override
    public Command createRemoveCacheCommand(Context context) {
        // The three cache commands share this loader's diskCache and accountName, so each one acts
        // on this account's cache. The caller must run them.
        return new RemoveCacheCommand(context, accountName, diskCache);
    }

    @Override
    public Command createRemoveRedundantCommand(Context context) {
        return new RemoveRedundantImageParamsCommand(context, new RemoveRedundantImageParamsCommand.Params(diskCache, accountName));
    }

    @Override
    public Command createClearAvatarCommand(Context context) {
        return new ClearAvatarInCacheCmd(context, new ClearAvatarInCacheCmd.Params(accountName, diskCache, updatedImagesInfo));
    }

    @Override
    public MemoryCacheInfo getMemoryCacheInfo() {
        return memoryCacheInfo;
    }

    @Override
    public BitmapDrawable loadModelDrawable(GlideModel model, int width, int height, Context context, SuccessRequestListener listener) {
        try {
            // Writes the disk-cache type and account into the caller's model parameters before
            // loading, so the model is changed as a side effect.
            model.getParameters().setDiskCacheType(diskCacheType);
            model.getParameters().setAccountName(accountName);
            // Blocks until the bitmap is ready. A failure or interruption is logged and returns
            // null.
            Bitmap bitmap = requestManager.asBitmap()
                    .apply(new RequestOptions().override(width, height))
                    .load(model)
                    .addListener(createRequestListener(listener))
                    .submit()
                    .get();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (InterruptedException | ExecutionException e) {
            LOG.d("Image not loaded with model " + model );
        }
        return null;
    }

    @Override
    public void clearPendingLoads() {
        // Cancels every tracked request, then empties the set. Avatar loads into
        // BitmapImageViewTarget are not in the set and keep running.
        for (Target target : pendingTargets) {
            requestManager.clear(target);
        }
        pendingTargets.clear();
    }

    @Override
    public void clearView(View view) {
        // Cancels whatever request Glide holds for this view, including avatar loads that are not
        // tracked in pendingTargets.
        requestManager.clear(view);
    }

    /**
     * Both callbacks return false, so Glide still delivers the bitmap or the error image to the
     * target. The success listener runs only in onResourceReady, with Glide's DataSource mapped to
     * ImageDataSource.
     */
    private <T> RequestListener<T> createRequestListener(final SuccessRequestListener successRequestListener) {
        return new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Failed requests are removed from the set too, so they are not cancelled again
                // later.
                pendingTargets.remove(target);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                pendingTargets.remove(target);
                if (successRequestListener != null) {
                    successRequestListener.onImageLoaded(DataSourceMapper.map(dataSource));
                }
                return false;
            }
        };
    }
}
