/*
 * Translates Glide's DataSource into ImageLoader.ImageDataSource so that callers never see Glide's
 * enum. Each of the five listed values maps to the value of the same name.
 */
package ru.pelraro.imageloader;

import com.bumptech.glide.load.DataSource;

/**
 * Glide's data source to the loader's own.
 */
public final class DataSourceMapper {

    private DataSourceMapper() {
    }

    public static ImageLoader.ImageDataSource map(DataSource dataSource) {
        // This check comes first because a switch on a null enum throws NullPointerException.
        if (dataSource == null) {
            return ImageLoader.ImageDataSource.UNKNOWN;
        }
        switch (dataSource) {
            case LOCAL:
                return ImageLoader.ImageDataSource.LOCAL;
            case REMOTE:
                return ImageLoader.ImageDataSource.REMOTE;
            case DATA_DISK_CACHE:
                return ImageLoader.ImageDataSource.DATA_DISK_CACHE;
            case RESOURCE_DISK_CACHE:
                return ImageLoader.ImageDataSource.RESOURCE_DISK_CACHE;
            case MEMORY_CACHE:
                return ImageLoader.ImageDataSource.MEMORY_CACHE;
            // Any Glide value not listed above also becomes UNKNOWN.
            default:
                return ImageLoader.ImageDataSource.UNKNOWN;
        }
    }
}
