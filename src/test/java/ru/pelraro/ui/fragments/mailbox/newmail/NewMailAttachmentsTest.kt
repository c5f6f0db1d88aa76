/*
 * Walks the compose flow from the main screen through attaching gallery images. The compose button
 * starts SharingActivity, which the test then builds from that intent. Its attach button shows a
 * permission request, and granting storage access lets the picker query a stub media provider and
 * fill a thumbnail grid. Picking two thumbnails and pressing done adds them as attachment rows
 * with name and size, and removes the grid.
 */
package ru.pelraro.ui.fragments.mailbox.newmail

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.awaitMain
import ru.pelraro.filemanager.ThumbnailsTest
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.writemail.SharingActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewMailAttachmentsTest {

    @Test
    fun composeButtonsNewMailAttachesTheGalleryImagesPickedOnceStorageIsAllowed() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the stub media provider under the MediaStore authority, so the gallery query
        // reaches it.
        Robolectric.setupContentProvider(ThumbnailsTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        listOf("new.jpg", "old.jpg", "clip.mp4").forEach { name ->
            File(app.cacheDir, name).outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val main = Robolectric.buildActivity(SlideStackActivity::class.java).setup().get()
        main.findViewById<View>(R.id.compose_button).performClick()
        // Clicking compose only records the started intent, so SharingActivity is built from it
        // here.
        val write = shadowOf(main).nextStartedActivity
        assertEquals(SharingActivity::class.java.name, write.component!!.className)
        val composer = Robolectric.buildActivity(SharingActivity::class.java, write).setup().get()

        composer.findViewById<View>(R.id.attach).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val permission = composer.findViewById<View>(R.id.permission_request)
        assertEquals(View.VISIBLE, permission.visibility)
        permission.performClick()
        val request = shadowOf(composer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The request is only recorded, so the grant is set on the app and the callback is invoked
        // directly with the request's own code and permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        composer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val grid = composer.findViewById<RecyclerView>(R.id.thumbnails)
        awaitMain("the gallery") { grid.adapter!!.itemCount == 3 }
        // Giving the grid a size lets RecyclerView bind the three view holders looked up next.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 2000)
        val images = (0 until 3).map { grid.findViewHolderForAdapterPosition(it)!!.itemView as ImageView }
        awaitMain("the thumbnails") { images.all { it.drawable != null } }
        images[0].performClick()
        images[2].performClick()
        // The selection line reflects the count of picked thumbnails, here 2.
        assertEquals(app.getString(R.string.file_picker_selected, 2), composer.findViewById<TextView>(R.id.selection_info).text)
        composer.findViewById<View>(R.id.done).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val attachments = composer.findViewById<LinearLayout>(R.id.attachments)
        assertEquals(setOf("new.jpg, 10 B", "old.jpg, 20 B"), (0 until attachments.childCount).map {
            (attachments.getChildAt(it) as TextView).text.toString()
        }.toSet())
        // After done, the thumbnail grid is no longer in the view tree.
        assertEquals(null, composer.findViewById<View>(R.id.thumbnails))
    }
}
