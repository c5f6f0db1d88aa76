package ru.pelraro.utils;

import android.webkit.MimeTypeMap;

public final class FileUtils {

    private FileUtils() {
    }

    /** The MIME type of a file by its name's extension, or null when unknown. */
    public static String getMimeType(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
