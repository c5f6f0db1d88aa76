package ru.pelraro.imageloader.cache;

/**
 * The size of the images' memory cache, in bytes.
 */
public class MemoryCacheInfo {

    private final long maxSize;

    public MemoryCacheInfo(long maxSize) {
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
