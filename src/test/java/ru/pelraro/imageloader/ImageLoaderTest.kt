/*
 * Tests the avatar and image loaders from ImageLoaderRepository against a stub MailApi server. The
 * server is started once per class and serves a green avatar for one address and a 40x20 blue
 * image. waitFor drains the main looper and polls until a value appears or 10 s pass. The first
 * test loads an avatar into a view, checks the requested size, then confirms a cache-only lookup
 * sends no request. The second loads an image into a callback and checks that a missing avatar
 * fails with the error drawable.
 */
package ru.pelraro.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.MailApi
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.utils.Locator
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi().apply {
            ImageEndpoints.install(server).apply {
                addAvatar("friend@mail.example", Color.GREEN)
                addImage("logo.png", 40, 20, Color.BLUE)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val repository = Locator.locate(app, ImageLoaderRepository::class.java)

    /**
     * It drains the looper before each check so results posted to the main thread are seen. It
     * fails the test with the given label once the deadline passes.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Samples the middle pixel; the drawable must be a BitmapDrawable or the cast throws.
     */
    private fun centre(drawable: Drawable?): Int {
        val bitmap = (drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    @Test
    fun avatarLoadsIntoAViewAndIsThenCachedForItsAccount() {
        val avatars = repository.getAvatarLoader("me@mail.example")
        val view = ImageView(app)
        var source: ImageLoader.ImageDataSource? = null
        avatars.loadAvatar(view, "friend@mail.example", app) { source = it }
        assertEquals(ImageLoader.ImageDataSource.REMOTE, waitFor("the avatar") { source })
        assertEquals(Color.GREEN, centre(view.drawable))
        val size = app.resources.getDimensionPixelSize(R.dimen.avatar_image_size)
        // The request's size parameter must equal the avatar_image_size dimension in pixels.
        assertEquals("$size", mailApi.server.requests.last { it.path == "/api/v1/user/avatar" }.query["size"])

        // the cache-only lookup finds what the load stored under the same account
        val requests = mailApi.server.requests.size
        // The lookup runs on a worker thread while waitFor keeps draining the main looper.
        val cached = Executors.newSingleThreadExecutor().submit<BitmapDrawable?> {
            avatars.getCachedAvatarDrawable("friend@mail.example", app)
        }
        // A null result is mapped to Unit so waiting stops once the task is done; the safe cast
        // then yields null and the assertion fails.
        assertNotNull(waitFor("the cached avatar") { if (cached.isDone) cached.get() ?: Unit else null } as? BitmapDrawable)
        // An unchanged request count shows the avatar came from the cache stored under the same
        // account.
        assertEquals(requests, mailApi.server.requests.size)
    }

    @Test
    fun imageLoadsIntoACallbackAndAMissingOneFails() {
        val loader = repository.getImageLoader("me@mail.example")
        var loaded: Bitmap? = null
        // The URL points at the stub server, and 40x20 matches the stored image.
        loader.loadSmall("${mailApi.server.baseUrl}/api/v1/images/logo.png", object : BaseBitmapDownloadedCallback(ImageView(app)) {
            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                super.onResourceReady(resource, transition)
                loaded = resource
            }
        }, 40, 20, app, null)
        // (20, 10) is the centre of the 40x20 result.
        assertEquals(Color.BLUE, waitFor("the image") { loaded }.getPixel(20, 10))

        var failed = false
        var reported: ImageLoader.ImageDataSource? = null
        val view = ImageView(app)
        loader.loadAvatarInto("me@mail.example", "nobody@mail.example", app, object : BaseBitmapDownloadedCallback(view) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                failed = true
            }
        }) { reported = it }
        waitFor("the failure") { if (failed) Unit else null }
        // On failure the source callback is never called, and the view shows the avatar_error
        // resource.
        assertNull(reported)
        assertEquals(R.drawable.avatar_error, shadowOf(view.drawable).createdFromResId)
    }
}
