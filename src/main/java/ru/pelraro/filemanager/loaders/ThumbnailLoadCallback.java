package ru.pelraro.filemanager.loaders;

/** Hears whether a thumbnail reached its view. */
public interface ThumbnailLoadCallback {
    void onThumbnailLoaded(boolean success);
}
