/*
 * Feeds AddAttachmentsInteractorImpl a mix of picked sources and checks the one batch it publishes
 * on its attachments channel. The sources are a media-store image served by a fake provider, a
 * real file in the cache dir, a path that does not exist and an audio media uri. The image and the
 * file become MailAttacheEntry values carrying uri, name and size: the image takes them from the
 * provider's columns, the file from disk. The missing file and the second call's audio uri add
 * nothing.
 */
package ru.pelraro.attachments

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddAttachmentsTest {

    /** The gallery's provider: one picture, named and sized as asked for. */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(projection!!.map { if (it == MediaStore.MediaColumns.SIZE) "2048" else "cat.jpg" }) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun pickedImagesAndFilesBecomeAttachmentsWithNamesAndSizes() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // Obtained through the fragment's interactor store; the lambda builds the interactor only
        // if none is held for that class yet.
        val interactor: AddAttachmentsInteractor = InteractorObtainers.with(fragment).obtain(AddAttachmentsInteractorImpl::class.java) {
            AddAttachmentsInteractorImpl(CommonDataManager.from(activity), activity.contentResolver)
        }
        val batches = mutableListOf<List<MailAttacheEntry>>()
        interactor.attachmentsChannel.observe { batches += it }
        // Five bytes written, so the expected size is 5.
        val doc = File(activity.cacheDir, "report.pdf").apply { writeBytes(ByteArray(5)) }
        val image = "content://media/external/images/media/7"

        // gone.txt is never created, so it must not appear in the batch.
        interactor.addAttachments(listOf(image, doc.path, File(activity.cacheDir, "gone.txt").path))
        interactor.addAttachments(listOf("content://media/external/audio/media/3"))

        // The audio uri's call publishes no batch of its own, leaving only the first call's.
        assertEquals(1, batches.size)
        assertEquals(listOf(Triple(image, "cat.jpg", 2048L), Triple(doc.path, "report.pdf", 5L)),
            batches[0].map { Triple(it.uri, it.name, it.size) })
    }
}
