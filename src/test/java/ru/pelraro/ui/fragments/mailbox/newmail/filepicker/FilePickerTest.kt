/*
 * Drives the file picker presenter with no UI, through fakes that record what it asks for. The
 * view and permission validator write each call into events, showThumbnails stores the list it
 * receives, and the finishable view collects each result intent. The test denies storage access
 * once, then grants it, waits for thumbnails loaded from a stub media provider, selects two, and
 * finishes with done and then cancel. It then checks the recorded sequence and both results.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.filemanager.ThumbnailsTest
import ru.pelraro.logic.content.Permission
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator.NavigatorImplCompat
import ru.pelraro.utils.Locator
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePickerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Calls the presenter makes on the fakes, in order, for the single sequence assertion at the
     * end.
     */
    private val events = mutableListOf<String>()
    /**
     * Stays null until the thumbnails arrive on the main thread, which the wait loop polls for.
     */
    private var shown: List<ThumbnailViewModel>? = null
    /**
     * One entry per finish: a result intent for done, null for cancel.
     */
    private val results = mutableListOf<Intent?>()

    private val view = object : FilePickerPresenter.View {
        override fun notifyItemChanged(position: Int) {}
        override fun notifyItemRemoved(position: Int) {}
        override fun showSelectionInfo(selectionInfo: SelectionInfo) { events += "selected ${selectionInfo.totalItems}" }
        override fun hideSelectionInfo() {}
        override fun showThumbnails(thumbnails: List<ThumbnailViewModel>) { shown = thumbnails }
        override fun setPermissionRequired(required: Boolean) { events += "permission required $required" }
        override fun showPermissionRationale(permission: Permission) { events += "rationale $permission" }
    }
    private val validator = object : FilePickerPresenter.PermissionValidator {
        override fun requestPermission(permission: Permission) { events += "request $permission" }
        // Always true, so after a denial the presenter shows the rationale.
        override fun shouldShowRationale(permission: Permission) = true
    }

    @Test
    fun picksGalleryImagesAfterThePermissionIsGrantedAndReturnsTheirUris() {
        Robolectric.setupContentProvider(ThumbnailsTest.MediaProvider::class.java, MediaStore.AUTHORITY)
        listOf("new.jpg", "old.jpg", "clip.mp4").forEach { File(app.cacheDir, it).writeText("x") }
        // Records the result and reports the finish complete straight away.
        val finishable = FinishableView { result, listener -> results += result; listener.onFinishComplete() }
        val presenter = Locator.locate(app, PresenterFactory::class.java).createFilePickerPresenter(
            NavigatorImplCompat(object : AbstractAccessFragment() {}, finishable), view, validator,
            object : FilePickerPresenter.EditStateInfoProvider {
                override fun getEditState() = null
                override fun getEditParams() = null
            })

        // Without the permission this only reports that it is required, which gives the first
        // event.
        presenter.loadThumbnails()
        presenter.onRequestPermissionClick()
        // The denial produces the rationale event, because shouldShowRationale returns true.
        presenter.onRequestPermissionsResult(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The grant is set on the app before the presenter is told of it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        presenter.onRequestPermissionsResult(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Polls for up to ten seconds, sleeping so the loading thread can work and idling the
        // looper so its posted showThumbnails call runs.
        val deadline = System.currentTimeMillis() + 10_000
        while (shown == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(3, shown!!.size)
        // Positions 0 and 2 are picked; each pick reports the running count, giving "selected 1"
        // and then "selected 2".
        presenter.onThumbnailClick(0)
        presenter.onThumbnailClick(2)
        presenter.onDoneClick()
        presenter.onCancelClick()

        assertEquals(listOf("permission required true", "request WRITE_EXTERNAL_STORAGE", "rationale WRITE_EXTERNAL_STORAGE",
            "permission required false", "selected 1", "selected 2"), events)
        // The selection comes back as a set of content URI strings in the EXT_FILE_SET extra.
        assertEquals(setOf("content://media/external/images/media/2", "content://media/external/images/media/1"),
            results[0]!!.getSerializableExtra("EXT_FILE_SET"))
        assertEquals(null, results[1])
    }
}
