package ru.pelraro.filemanager.thumbsource;

import android.graphics.Point;
import android.net.Uri;

/**
 * An image or video on the device that the file picker can show and attach.
 */
public interface Thumbnail {

    interface PlaybackData {
        /** In milliseconds. */
        long getDuration();
    }

    long getId();

    Point getSize();

    Uri getUri();

    int getOrientation();

    String getContentUri();

    /** Null for an image. */
    PlaybackData getPlaybackData();

    String getDisplayName();

    long getFileSize();

    long getDateModified();
}
