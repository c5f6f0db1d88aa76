package ru.pelraro.imageloader;

import android.graphics.Bitmap;

/**
 * Told of each bitmap that a {@link BaseBitmapDownloadedCallback} receives.
 */
public interface BitmapDownloadedCallbackDelegate {
    void onBitmapDownloaded(Bitmap bitmap);
}
