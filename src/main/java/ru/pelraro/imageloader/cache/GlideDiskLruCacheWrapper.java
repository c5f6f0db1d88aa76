package ru.pelraro.imageloader.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * The images' disk cache that Glide writes through: an LRU cache in one directory. Requests tell
 * whether an image belongs to all accounts or to one ({@link DiskCacheType}), and that goes into
 * their cache keys.
 */
public class GlideDiskLruCacheWrapper implements DiskCache {

    public enum DiskCacheType { SHARED, ACCOUNT }

    private final File directory;
    private final DiskCache cache;

    public GlideDiskLruCacheWrapper(File directory, long maxSize) {
        this.directory = directory;
        this.cache = DiskLruCacheWrapper.create(directory, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    @Override
    public File get(Key key) {
        return cache.get(key);
    }

    @Override
    public void put(Key key, Writer writer) {
        cache.put(key, writer);
    }

    @Override
    public void delete(Key key) {
        cache.delete(key);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
    }
}
