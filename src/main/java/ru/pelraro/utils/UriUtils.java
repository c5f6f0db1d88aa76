package ru.pelraro.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Small Uri operations: query parameters and content URI kinds.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isImageContentUri(Uri uri) {
        return isContentUri(uri) && (MediaStore.AUTHORITY.equals(uri.getAuthority())
                && uri.getPath() != null && uri.getPath().contains("/images/"));
    }

    /** Sets the parameter to the value, replacing every value it had. */
    public static Uri replaceOrAppendQueryParameter(Uri uri, String name, String value) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String param : uri.getQueryParameterNames()) {
            if (!param.equals(name)) {
                for (String old : uri.getQueryParameters(param)) {
                    builder.appendQueryParameter(param, old);
                }
            }
        }
        return builder.appendQueryParameter(name, value).build();
    }

    /** The uri with each query parameter of params set on it (a parameter of params wins). */
    public static Uri mergeQueryParams(Uri uri, Uri params) {
        Uri result = uri;
        for (String name : params.getQueryParameterNames()) {
            result = replaceOrAppendQueryParameter(result, name, params.getQueryParameter(name));
        }
        return result;
    }
}
