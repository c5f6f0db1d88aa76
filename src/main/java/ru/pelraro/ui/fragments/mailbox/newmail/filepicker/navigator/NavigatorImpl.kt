/*
 * Every navigation call closes the picker through finishableView.finishWithListener, passing a
 * result intent and a block to run once the picker is finished. Only navigateWithIntent passes a
 * non-null intent, and its block is empty. The file, gallery, camera and chooser calls start their
 * activity from inside that block, never before it.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.Serializable
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FinishableView

/**
 * Closes the picker first, then starts the app that gives the files; their answer comes back to the
 * fragment under GET_ATTACH_FROM_ANOTHER_APP.
 */
open class NavigatorImpl(
    val fragment: AbstractAccessFragment,
    val finishableView: FinishableView
) : Navigator {

    /**
     * Selection is limited to the external image store, and several images may be picked at once.
     */
    override fun pickFromGallery(intentForSetting: Serializable?) = startAfterFinish(
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))

    override fun openCamera() = startAfterFinish(Intent(MediaStore.ACTION_IMAGE_CAPTURE))

    open override fun pickFile() = startAfterFinish(
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))

    /**
     * The chooser has no title, so the user picks the app each time, and unlike pickFile it does
     * not ask for multiple files.
     */
    open override fun openExternal() = startAfterFinish(
        Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), null))

    override fun openMoneyTransferForm(login: String?, url: String?) {
        finishableView.finishWithListener(null) {
            // This uses startActivity rather than startActivityForResult, so nothing comes back to
            // the fragment from this screen.
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun finish() = finishableView.finishWithListener(null) {}

    /**
     * No activity is started here; the intent is only handed on to the finishing view.
     */
    override fun navigateWithIntent(intent: Intent?) = finishableView.finishWithListener(intent) {}

    private fun startAfterFinish(intent: Intent) = finishableView.finishWithListener(null) {
        fragment.startActivityForResult(intent, RequestCode.GET_ATTACH_FROM_ANOTHER_APP)
    }
}
