/*
 * Builds one GlideImageLoader per account and keeps it in a map, so later calls for the same
 * account get the same loader. Every loader is wired to the same disk cache, memory cache size,
 * downloader factory, avatar url creator and UpdatedImagesInfo, all made once in the constructor.
 * So an image marked as updated through that UpdatedImagesInfo is seen by every account's loader.
 * getAvatarLoader wraps the account's loader in an AvatarLoader.
 */
package ru.pelraro.imageloader;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.imageloader.cache.GlideDiskLruCacheWrapper;
import ru.pelraro.imageloader.cache.MemoryCacheInfo;

/**
 * The app's image loaders, one per account (a null account loads into the shared cache), over one
 * disk cache, downloader set and avatar url scheme. Registered in the Locator at the app's start.
 */
public class ImageLoaderRepository {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, the largest size the LRU disk cache may reach.
     */
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    private final Context context;
    private final GlideDiskLruCacheWrapper diskCache;
    private final ImageDownloaderFactory downloaderFactory = new ImageDownloaderFactory();
    private final MemoryCacheInfo memoryCacheInfo;
    private final AvatarUrlCreator urlCreator;
    private final UpdatedImagesInfo updatedImagesInfo = new UpdatedImagesInfo();
    private final Map<String, ImageLoader> loaders = new HashMap<>();

    public ImageLoaderRepository(Context context) {
        // Keeping the application context, not the caller's, means a passed Activity is not held
        // as long as the repository and its loaders live.
        this.context = context.getApplicationContext();
        this.diskCache = new GlideDiskLruCacheWrapper(new File(context.getCacheDir(), "images"), DISK_CACHE_SIZE);
        // Glide's MemorySizeCalculator works a memory cache size out from the device's memory and
        // screen. Only that number is kept.
        this.memoryCacheInfo = new MemoryCacheInfo(new MemorySizeCalculator.Builder(context).build().getMemoryCacheSize());
        this.urlCreator = new AvatarUrlCreator(context);
    }

    public GlideDiskLruCacheWrapper getDiskCache() {
        return diskCache;
    }

    /**
     * Synchronized, so two first calls for the same account make one loader, not two. A null
     * account is a valid HashMap key and gets its own loader like any other.
     */
    public synchronized ImageLoader getImageLoader(String account) {
        ImageLoader loader = loaders.get(account);
        if (loader == null) {
            loader = new GlideImageLoader(context, diskCache, downloaderFactory, memoryCacheInfo,
                    context.getResources().getDimensionPixelSize(R.dimen.avatar_image_size),
                    R.drawable.avatar_placeholder, R.drawable.avatar_error, urlCreator, account, updatedImagesInfo);
            loaders.put(account, loader);
        }
        return loader;
    }

    /**
     * Each call makes a new AvatarLoader, but it wraps the account's loader from getImageLoader,
     * so all of them share that loader.
     */
    public SafeAvatarLoader getAvatarLoader(String account) {
        return new AvatarLoader(account, getImageLoader(account));
    }
}
