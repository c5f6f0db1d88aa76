/*
 * Displays one image from a URL and offers save, save-as and share from the toolbar menu, handing
 * the work to ImageViewerFragmentPresenter. onCreate builds the presenter with this fragment as
 * its view, plus a SavingPhotoDelegateImpl and an ImageViewerLoaderImpl. onViewCreated starts
 * loading the URL from the arguments, and onDestroyView releases the presenter. The presenter
 * answers through showImage, showError, shareImage or openFileBrowser. Save-as goes through a
 * storage-permission event that opens a folder picker, and the picked folder comes back to the
 * presenter as a File.
 */
package ru.pelraro.ui.photos

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.my.mail.R
import java.io.File
import kotlinx.android.synthetic.main.fines_photo_fragment.*
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.EmptyCallHandler
import ru.pelraro.logic.share.MailFileProvider
import ru.pelraro.ui.MailFileBrowserActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.WriteExternalStoragePermissionCheckEvent
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerResolver
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.CastUtils

@LogConfig(logLevel = Level.D, logTag = "ImageViewerFragment")
class ImageViewerFragment : AbstractAccessFragment(), ImageViewerFragmentPresenter.View {

    private lateinit var presenter: ImageViewerFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val view = this
        val accessFragment = this as AbstractAccessFragment
        val delegate = SavingPhotoDelegateImpl(accessFragment)
        val loader = ImageViewerLoaderImpl()
        val context = context
        if (context != null) {
            // The same fragment is the presenter's view and is also passed to
            // SavingPhotoDelegateImpl as an AbstractAccessFragment.
            presenter = ImageViewerFragmentPresenterImpl(view, delegate, loader, context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fines_photo_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing URL argument throws IllegalArgumentException; newInstance always sets it.
        presenter.loadImage(arguments?.getString(LOADED_URL_EXTRA)
                ?: throw IllegalArgumentException("You have to pass URL extra!"))
    }

    override fun onDestroyView() {
        presenter.release()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu resource comes from the host activity's toolbar configuration. The host must
        // implement ToolbarManagerResolver, as ImageViewerActivity does.
        val toolbarManager = CastUtils.checkedCastTo<ToolbarManagerResolver>(
                activity, ToolbarManagerResolver::class.java
        ).toolbarManager
        inflater.inflate(toolbarManager.configuration.photoViewMenu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.toolbar_action_save_photo -> presenter.savePhoto()
            R.id.toolbar_action_save_as -> presenter.saveAs()
            R.id.toolbar_action_share -> presenter.share()
            else -> return super.onOptionsItemSelected(item)
        }
        // Only the three handled actions reach this line; other items return the superclass
        // result.
        return true
    }

    override fun showImage(drawable: Drawable) {
        // The isAdded check covers loads that finish after the fragment has been detached; then
        // this callback and showError do nothing.
        if (isAdded) {
            hideProgress()
            image.setDrawable(drawable)
        }
    }

    override fun openFileBrowser() {
        getAccessProcessor().process(OpenBrowserActivityEvent(this))
    }

    private class OpenBrowserActivityEvent(owner : ImageViewerFragment)
        : WriteExternalStoragePermissionCheckEvent<ImageViewerFragment, EmptyCallHandler>(owner) {
        /**
         * Opens the folder picker on the owner if it is still set, then completes the event either
         * way.
         */
        override fun access(cb: AccessCallBackHolder) {
            super.access(cb)
            owner?.let {
                it.requestFolderPicker()
            }
            onEventComplete()
        }

        override fun getCallHandler(owner: ImageViewerFragment): EmptyCallHandler {
            return EmptyCallHandler()
        }

        companion object {
            /**
             * Fixed serialVersionUID for this event's serialized form.
             */
            private const val serialVersionUID = 3173827214853699163L
        }
    }

    override fun shareImage(image: File) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // The file is exposed as a content URI from MailFileProvider and sent with a generic
            // image MIME type; the chooser lets the user pick the target app.
            putExtra(Intent.EXTRA_STREAM, MailFileProvider.getUri(context, image) as Parcelable)
            type = "image/*"
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)))
    }

    override fun showError(messageId: Int) {
        if (isAdded) {
            hideProgress()
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show()
        }
    }

    private fun hideProgress() {
        progress.visibility = View.GONE
        image.visibility = View.VISIBLE
    }

    private fun requestFolderPicker() {
        val intent = Intent(activity, MailFileBrowserActivity::class.java).apply {
            // Restricts the file browser to choosing a folder; the answer arrives in
            // onActivityResult under SAVE_ATTACHMENT.
            putExtra("extra_only_folder", true)
        }
        startActivityForResult(intent, RequestCode.SAVE_ATTACHMENT)
        activity?.overridePendingTransition(R.anim.open_up_activity, R.anim.close_up_activity)
    }

    override fun onActivityResult(requestCode: RequestCode?, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful SAVE_ATTACHMENT result is used. The chosen path is read from the
        // EXT_FOLDER_FOR_SAVE extra and wrapped in a File for the presenter.
        if (requestCode === RequestCode.SAVE_ATTACHMENT && resultCode == Activity.RESULT_OK) {
            val folder = data?.getStringExtra("EXT_FOLDER_FOR_SAVE")
            presenter.saveToFolder(File(folder))
        }
    }

    companion object {

        private const val LOADED_URL_EXTRA = "url_extra"

        /**
         * Stores the URL under LOADED_URL_EXTRA, the key onViewCreated reads.
         */
        fun newInstance(url: String) =
                ImageViewerFragment().apply { arguments = Bundle().apply { putString(LOADED_URL_EXTRA, url) } }
    }
}
