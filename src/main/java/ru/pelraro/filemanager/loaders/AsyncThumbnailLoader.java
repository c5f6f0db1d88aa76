package ru.pelraro.filemanager.loaders;

import android.widget.ImageView;

import ru.pelraro.filemanager.thumbsource.Thumbnail;

/** Loads a gallery thumbnail into a view off the main thread. */
public interface AsyncThumbnailLoader {
    <T extends ImageView> void loadThumbnail(Thumbnail thumbnail, T view, int width, int height, ThumbnailLoadCallback callback, int attempt);
}
