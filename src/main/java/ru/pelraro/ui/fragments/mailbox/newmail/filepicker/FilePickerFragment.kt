/*
 * The presenter drives the screen. This fragment fills four of its roles: the view, the permission
 * validator, the edit state provider, and the FinishableView through which the navigator closes
 * it. onViewCreated restores the presenter's saved state before loading thumbnails. onStart and
 * onStop bound the presenter's observation of content changes. The grid adapter passes cell clicks
 * to the presenter by position and asks the presenter to load each bound cell's image. Closing
 * posts the result's extras to the parent's fragment manager and then removes this fragment.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.logic.content.Permission
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.newmail.FragmentPermissionListener
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator.NavigatorImplCompat
import ru.pelraro.utils.Locator

/**
 * The file picker, shown inside the new mail's fragment: a grid of the device's images and videos to pick
 * several of, or the storage permission prompt. It closes by removing itself; what was picked goes to the
 * parent as the fragment result [REQUEST_KEY], and the apps that give files answer the parent.
 */
class FilePickerFragment : AbstractAccessFragment(), FilePickerPresenter.View, FilePickerPresenter.PermissionValidator,
    FilePickerPresenter.EditStateInfoProvider, FinishableView {

    private lateinit var presenter: FilePickerPresenter
    /**
     * The adapter is created with the fragment and outlives any single view, so the thumbnails it
     * holds survive a view being recreated.
     */
    private val adapter = ThumbnailsAdapter()
    private lateinit var thumbnailsView: RecyclerView
    private lateinit var selectionInfoView: TextView
    private lateinit var permissionRequestView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigator is built on the parent fragment, which must be an AbstractAccessFragment,
        // as the new mail one is. Any other parent makes the cast fail, and having no parent makes
        // requireParentFragment throw. This fragment is passed for the remaining three roles.
        presenter = Locator.locate(requireContext(), PresenterFactory::class.java).createFilePickerPresenter(
            NavigatorImplCompat(requireParentFragment() as AbstractAccessFragment, this), this, this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.file_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        thumbnailsView = view.findViewById(R.id.thumbnails)
        // The grid has COLUMNS, that is three, cells per row.
        thumbnailsView.layoutManager = GridLayoutManager(context, COLUMNS)
        thumbnailsView.adapter = adapter
        selectionInfoView = view.findViewById(R.id.selection_info)
        permissionRequestView = view.findViewById(R.id.permission_request)
        permissionRequestView.setOnClickListener { presenter.onRequestPermissionClick() }
        view.findViewById<View>(R.id.done).setOnClickListener { presenter.onDoneClick() }
        view.findViewById<View>(R.id.cancel).setOnClickListener { presenter.onCancelClick() }
        // savedInstanceState is null on first creation. The restore is passed to the presenter
        // before any thumbnails are loaded.
        presenter.onRestoreInstanceState(savedInstanceState)
        presenter.loadThumbnails()
    }

    override fun onStart() {
        super.onStart()
        // The presenter observes only between onStart and onStop, so it hears changes only while
        // the screen is started.
        presenter.startObserving()
    }

    override fun onStop() {
        super.onStop()
        presenter.stopObserving()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for REQUEST_PERMISSION reach the presenter. Results for other request codes
        // stop here.
        if (RequestCode.from(requestCode) == RequestCode.REQUEST_PERMISSION) {
            // The spread copies the Array<out String> into a plain Array<String> for the Java
            // String[] parameter.
            presenter.onRequestPermissionsResult(arrayOf(*permissions), grantResults)
        }
    }

    override fun notifyItemChanged(position: Int) = adapter.notifyItemChanged(position)

    override fun notifyItemRemoved(position: Int) = adapter.notifyItemRemoved(position)

    override fun showSelectionInfo(selectionInfo: SelectionInfo) {
        // Only the total count is shown. The videos count is not used here.
        selectionInfoView.text = getString(R.string.file_picker_selected, selectionInfo.totalItems)
        selectionInfoView.visibility = View.VISIBLE
    }

    override fun hideSelectionInfo() {
        selectionInfoView.visibility = View.GONE
    }

    override fun showThumbnails(thumbnails: List<ThumbnailViewModel>) {
        // The whole list is replaced and rebound. Single cells are refreshed through
        // notifyItemChanged and notifyItemRemoved above.
        adapter.thumbnails = thumbnails
        adapter.notifyDataSetChanged()
    }

    override fun setPermissionRequired(required: Boolean) {
        // The permission prompt and the grid are shown one at a time: while permission is required
        // the grid is hidden, and otherwise the prompt is.
        permissionRequestView.visibility = if (required) View.VISIBLE else View.GONE
        thumbnailsView.visibility = if (required) View.GONE else View.VISIBLE
    }

    override fun showPermissionRationale(permission: Permission) {
        Toast.makeText(context, R.string.file_picker_storage_permission_rationale, Toast.LENGTH_LONG).show()
    }

    /**
     * The request goes through this fragment, so the answer comes back to
     * onRequestPermissionsResult above.
     */
    override fun requestPermission(permission: Permission) = FragmentPermissionListener(this).onRequestPermission(permission)

    @Suppress("DEPRECATION")
    override fun shouldShowRationale(permission: Permission) = shouldShowRequestPermissionRationale(permission.name)

    /** The new mail keeps no draft state of its own here to hand on. */
    override fun getEditState() = null

    /**
     * No edit parameters are handed on either.
     */
    override fun getEditParams() = null

    override fun finishWithListener(result: Intent?, listener: FinishableView.OnFinishCompleteListener) {
        // A result is posted only when there is an intent with extras. The parent then gets those
        // extras under REQUEST_KEY, with the files under EXTRA_FILE_SET. A null result, meaning a
        // cancel, posts nothing and only removes the picker.
        result?.extras?.let { parentFragmentManager.setFragmentResult(REQUEST_KEY, it) }
        // commit schedules the removal rather than running it at once, so the listener below is
        // called before this fragment has actually been removed.
        parentFragmentManager.beginTransaction().remove(this).commit()
        listener.onFinishComplete()
    }

    private inner class ThumbnailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var thumbnails: List<ThumbnailViewModel> = emptyList()

        override fun getItemCount() = thumbnails.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each cell is a square of the thumbnail size dimension.
            val size = resources.getDimensionPixelSize(R.dimen.file_picker_thumbnail_size)
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(size, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
                val frame = resources.getDimensionPixelSize(R.dimen.file_picker_selection_frame)
                // The padding leaves a frame around the image, and the background colour set on
                // bind shows through it as the selection mark.
                setPadding(frame, frame, frame, frame)
            }
            // The position is read at click time, so it follows moves and removals. It is -1
            // (NO_POSITION) while the holder is not bound to an item.
            return object : RecyclerView.ViewHolder(image) {}.also { holder ->
                image.setOnClickListener { presenter.onThumbnailClick(holder.bindingAdapterPosition) }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val thumbnail = thumbnails[position]
            // Resource 0 clears the background, so a reused cell that was selected loses its
            // frame.
            image.setBackgroundResource(if (thumbnail.isSelected) R.color.file_picker_selection else 0)
            val size = resources.getDimensionPixelSize(R.dimen.file_picker_thumbnail_size)
            // The load callback is empty, so nothing more is done when an image arrives.
            presenter.loadThumbnail(thumbnail, image, size, size) { }
        }
    }

    companion object {
        /**
         * The parent's result listener uses this key.
         */
        const val REQUEST_KEY = "file_picker"
        /**
         * This key matches the "EXT_FILE_SET" extra that Navigator.attachFiles puts the file set
         * under.
         */
        const val EXTRA_FILE_SET = "EXT_FILE_SET"
        private const val COLUMNS = 3
    }
}
