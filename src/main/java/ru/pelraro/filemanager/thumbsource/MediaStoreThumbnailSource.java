/*
 * Builds the picker's list of device media by querying MediaStore once for each requested kind.
 * getThumbnails reads the IMAGES and VIDEOS bits of the type mask, and query appends one
 * MediaThumbnail per cursor row to a shared list. The merged list is then sorted by modification
 * date, newest first. MediaThumbnail is an immutable record whose playback data exists only for
 * videos.
 */
package ru.pelraro.filemanager.thumbsource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's images and videos as MediaStore lists them, newest first.
 */
public class MediaStoreThumbnailSource implements ThumbnailSource {

    private final ContentResolver resolver;

    public MediaStoreThumbnailSource(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public List<Thumbnail> getThumbnails(Integer fileTypes) {
        List<Thumbnail> result = new ArrayList<>();
        // Bit tests on the mask: IMAGES | VIDEOS = 20 runs both queries, 4 runs only images, and a
        // mask with neither bit returns an empty list. A null mask fails when it is unboxed.
        if ((fileTypes & IMAGES) != 0) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, result);
        }
        if ((fileTypes & VIDEOS) != 0) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, result);
        }
        // Each query is already ordered, but the two lists are only concatenated, so the whole
        // list is sorted again in descending order. The sort is stable, so equal dates keep images
        // ahead of videos.
        Collections.sort(result, (a, b) -> Long.compare(b.getDateModified(), a.getDateModified()));
        return result;
    }

    private void query(Uri collection, boolean video, List<Thumbnail> result) {
        // The eighth column depends on the kind: it holds a video's duration or an image's
        // orientation, and both are read later from index 7.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, video ? MediaStore.Video.VideoColumns.DURATION : MediaStore.Images.ImageColumns.ORIENTATION};
        // A null cursor skips the loop, and try-with-resources closes the cursor only when the
        // query returned one.
        try (Cursor cursor = resolver.query(collection, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long last = cursor.getLong(7);
                // Images get the orientation and a duration of -1; videos get orientation 0 and
                // their duration. The content URI appends the row id to the collection URI, so id
                // 42 becomes that URI followed by /42.
                result.add(new MediaThumbnail(id, Uri.fromFile(new File(cursor.getString(1))),
                        new Point(cursor.getInt(2), cursor.getInt(3)), video ? 0 : (int) last,
                        ContentUris.withAppendedId(collection, id).toString(), video ? last : -1,
                        cursor.getString(4), cursor.getLong(5), cursor.getLong(6)));
            }
        }
    }

    private static class MediaThumbnail implements Thumbnail {
        private final long id;
        private final Uri uri;
        private final Point size;
        private final int orientation;
        private final String contentUri;
        private final long duration;
        private final String displayName;
        private final long fileSize;
        private final long dateModified;

        MediaThumbnail(long id, Uri uri, Point size, int orientation, String contentUri, long duration,
                String displayName, long fileSize, long dateModified) {
            this.id = id;
            this.uri = uri;
            this.size = size;
            this.orientation = orientation;
            this.contentUri = contentUri;
            this.duration = duration;
            this.displayName = displayName;
            this.fileSize = fileSize;
            this.dateModified = dateModified;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public Point getSize() {
            return size;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public int getOrientation() {
            return orientation;
        }

        @Override
        public String getContentUri() {
            return contentUri;
        }

        @Override
        public PlaybackData getPlaybackData() {
            // The -1 set for images yields null, while every video, even one with duration 0, gets
            // data that reports its duration.
            return duration < 0 ? null : () -> duration;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public long getFileSize() {
            return fileSize;
        }

        @Override
        public long getDateModified() {
            return dateModified;
        }
    }
}
