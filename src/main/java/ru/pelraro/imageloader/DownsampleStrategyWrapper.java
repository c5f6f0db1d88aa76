package ru.pelraro.imageloader;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * The downsample strategies that callers may choose, without naming Glide's type.
 */
public enum DownsampleStrategyWrapper {
    DEFAULT(DownsampleStrategy.DEFAULT);

    private final DownsampleStrategy strategy;

    DownsampleStrategyWrapper(DownsampleStrategy strategy) {
        this.strategy = strategy;
    }

    public DownsampleStrategy getGlideDownsampleStrategy() {
        return strategy;
    }
}
