/*
 * Looks up the display name and byte size of an image behind a content URI by querying the
 * ContentResolver for two openable columns and wrapping the first row in an ImageInfo. A URI that
 * is not an image, a null cursor, an empty cursor or an error while reading the row gives null.
 */
package ru.pelraro.logic.content

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import ru.pelraro.systemaddressbook.loader.getColumnValue
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.UriUtils

@LogConfig(logLevel = Level.D, logTag = "ImageInfoProvider")
object ImageInfoProvider {

    private val log = Log.getLog(ImageInfoProvider::class.java)

    /**
     * Only these two columns are requested, so the cursor carries just the name and size read
     * below.
     */
    private val queryColumns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)

    @JvmStatic
    fun queryImageInfo(resolver: ContentResolver, uri: Uri): ImageInfo? {
        if (!UriUtils.isImageContentUri(uri)) {
            return null
        }
        // use closes the cursor on every exit from this block, including the return from inside
        // the try.
        resolver.query(uri, queryColumns, null, null)?.use {
            // Only the first row is read; an empty cursor falls through to the final null.
            if (it.moveToFirst()) {
                try {
                    val displayName = it.getColumnValue(OpenableColumns.DISPLAY_NAME)
                    // A missing or unparsable size is reported as 0
                    val size = it.getColumnValue(OpenableColumns.SIZE).toLongOrNull()
                    return ImageInfo(uri, displayName, size ?: 0L)
                } catch (e: Exception) {
                    // The error is logged and swallowed, so the caller gets the same null as for
                    // an empty cursor.
                    log.e("Failed when queried for file with URI: $uri", e)
                }
            }
        }
        return null
    }

    data class ImageInfo(val uri: Uri, val displayName: String, val size: Long)

}
