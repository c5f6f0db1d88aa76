/*
 * Opens the image viewer on two URLs from a stub server, where only the first image is registered.
 * The first page must show its photo, and the second must report the unknown error as a toast.
 * Saving from the first page's menu must write a file, named from the URL's hash, into the public
 * downloads folder. Native graphics mode is used so the served PNG is actually decoded.
 */
package ru.pelraro.ui.photos

import android.Manifest
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import ru.pelraro.awaitMain
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.stub.MailApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerTest {

    /**
     * Started with each test instance and closed after each test.
     */
    private val server = MailApiServer.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.close()

    @Test
    fun showsEachPhotoOrAnErrorAndSavesTheShownOneToDownloads() {
        // A 30 by 20 red PNG is the only image served; gone.png is never added, so loading it
        // fails.
        ImageEndpoints.install(server).addImage("fine.png", 30, 20, Color.RED)
        val urls = listOf("${server.baseUrl}/api/v1/images/fine.png", "${server.baseUrl}/api/v1/images/gone.png")
        val controller = Robolectric.buildActivity(ImageViewerActivity::class.java, ImageViewerActivity.createIntent(app, urls)).setup()
        val activity = controller.get()
        val pages = activity.supportFragmentManager.fragments.filterIsInstance<ImageViewerFragment>()
        assertEquals(2, pages.size)
        val shown = pages[0].requireView().findViewById<PhotoImageView>(R.id.image)
        // The photo view becomes visible only once loading finishes, so the test waits for it.
        awaitMain("the photo") { shown.visibility == View.VISIBLE }
        assertTrue(shown.drawable != null)
        awaitMain("the error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.unknown_error) }

        // Saving needs the storage permission, so it is granted before the menu action runs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pages[0].onOptionsItemSelected(RoboMenuItem(R.id.toolbar_action_save_photo))
        shadowOf(Looper.getMainLooper()).idle()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertEquals(app.getString(R.string.file_saved_in_folder, downloads.absolutePath), ShadowToast.getTextOfLatestToast())
        // The name is the absolute value of the URL's hash with a jpeg extension. A non-zero
        // length shows that the image was written.
        assertTrue(File(downloads, "IMG_${Math.abs(urls[0].hashCode())}.jpeg").length() > 0)
        controller.pause().stop().destroy()
    }
}
