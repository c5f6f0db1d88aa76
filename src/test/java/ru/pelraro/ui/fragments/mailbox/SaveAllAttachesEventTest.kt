package ru.pelraro.ui.fragments.mailbox

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaveAllAttachesEventTest {

    @Test
    fun theSavedMessageNamesTheFolderOrTheDownloads() {
        val fragment = SaveHostFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
                .supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val event = SaveAllAttachesEvent(fragment, emptyList(), "m1", "0", Uri.parse("file:///sdcard/Download/m1"))

        event.onSuccessComplete(fragment, Uri.parse("file:///sdcard/Download/m1"), emptyMap())
        assertEquals("All attachments saved to /sdcard/Download/m1", ShadowToast.getTextOfLatestToast())
        event.onSuccessComplete(fragment, Uri.parse("content://media/external/downloads/7"), emptyMap())
        assertEquals("Files saved to Downloads", ShadowToast.getTextOfLatestToast())
    }
}

class SaveHostFragment : AbstractAccessFragment()
