/*
 * Tests CommonDataManager loading device thumbnails from a fake MediaStore provider registered
 * under MediaStore.AUTHORITY. The provider serves two fixed image rows and one video row pointing
 * at files in cacheDir, which the test creates. Loading finishes off the main thread and reports
 * through a main-looper callback, so the test polls. It then checks order, content URIs, durations
 * and sizes. Finally it deletes one file and expects updateThumbnails to report that item's
 * position as gone.
 */
package ru.pelraro.filemanager

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.filemanager.thumbsource.ThumbnailSource
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.ThumbnailsRange
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel
import ru.pelraro.utils.Locator
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ThumbnailsTest {

    /**
     * MediaStore's provider: an old photo turned on its side, a new one, and a short video; one item's own uri
     * answers the columns asked for and opens its file.
     */
    class MediaProvider : ContentProvider() {
        /**
         * The column order matches the first seven values of each row, so indexOf maps a
         * projection name to its value. A requested column missing from this list gives index -1,
         * which fails when the row is read.
         */
        private val columns = listOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED)

        override fun onCreate() = true
        /**
         * A numeric last path segment returns that id's row projected to the requested columns. A
         * path ending in /media returns every row whole. Anything else returns an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val cursor = MatrixCursor(projection)
            val id = uri.lastPathSegment!!.toLongOrNull()
            if (id != null) {
                rows(uri).filter { it[0] == id.toInt() }.forEach { row -> cursor.addRow(projection!!.map { row[columns.indexOf(it)] }) }
            } else if (uri.path!!.endsWith("/media")) {
                // Whole rows have eight values, so this branch needs a projection of exactly eight
                // columns in row order for MatrixCursor to accept them.
                rows(uri).forEach { cursor.addRow(it) }
            }
            return cursor
        }
        /**
         * Finds the row by the id in the uri and opens its DATA path read-only; the file must
         * exist on disk.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(rows(uri).first { it[0] == uri.lastPathSegment!!.toInt() }[1] as String), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * A path containing /images/ selects the two image rows and any other path the video row.
         * The last value is 90 for the old photo and 2999 for the clip, with no matching entry in
         * columns.
         */
        private fun rows(uri: Uri): List<Array<Any>> {
            val dir = context!!.cacheDir
            return if (uri.path!!.contains("/images/")) {
                listOf(arrayOf(2, "$dir/new.jpg", 640, 480, "new.jpg", 10, 300, 0), arrayOf(1, "$dir/old.jpg", 1920, 1080, "old.jpg", 20, 100, 90))
            } else {
                listOf(arrayOf(3, "$dir/clip.mp4", 1280, 720, "clip.mp4", 30, 200, 2999))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun dataManagerLoadsDeviceImagesAndVideosThenDropsTheOnesGone() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        // Real files are needed for openFile and so that deleting one later can be detected.
        listOf("new.jpg", "old.jpg", "clip.mp4").forEach { File(app.cacheDir, it).writeText("x") }
        val dataManager = CommonDataManager.from(app)
        var loaded: List<ThumbnailViewModel>? = null
        dataManager.loadThumbnails(ThumbnailSource.IMAGES or ThumbnailSource.VIDEOS, Locator.locate(app, ThumbnailSource::class.java),
            DataManager.Callback { it.call { thumbnails -> loaded = thumbnails } })
        // Polls for up to 10 s, sleeping and then draining the main looper where the callback is
        // delivered.
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val models = loaded!!
        // Images and videos are merged newest first by modified date: 300, 200, then 100.
        assertEquals(listOf("new.jpg", "clip.mp4", "old.jpg"), models.map { File(it.uri.path!!).name })
        assertEquals(listOf("content://media/external/images/media/2", "content://media/external/video/media/3",
            "content://media/external/images/media/1"), models.map { it.contentUri.toString() })
        // Images report -1 and the clip reports 2 from its 2999, i.e. whole seconds rounded down.
        assertEquals(listOf(-1L, 2L, -1L), models.map { it.duration })
        // The old photo's 1920x1080 comes back as 1080x1920 because its row carries 90.
        assertEquals(listOf(640 to 480, 1280 to 720, 1080 to 1920), models.map { it.size.x to it.size.y })
        assertEquals("image/jpeg", models[0].mimeType)

        assertTrue(File(app.cacheDir, "clip.mp4").delete())
        var removed: List<Int>? = null
        // The range covers all three models from position 0; only the clip at index 1 lost its
        // file.
        dataManager.updateThumbnails(ThumbnailsRange.forThumbnails(models).withPosition(0), DataManager.Callback { it.call { positions -> removed = positions } })
        assertEquals(listOf(1), removed)
    }
}
