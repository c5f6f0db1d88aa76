package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.imageloader.BaseBitmapDownloadedCallback
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.utils.Locator

/**
 * The attachments preview under a mail-list row (layout mails_list_attaches_preview_plate): each attachment of
 * the letter with its preview image and name; a click opens the attachments gallery on it.
 */
class AttachesPreviewListPlate(private val context: Context, presenterProvider: () -> AttachesPreviewListPlatePresenter) {

    private val presenter by lazy(presenterProvider)

    /** The plate of the row's letter, or null where it has no attachments or its folder shows none. */
    fun createView(parent: ViewGroup, item: MailListItem<*>): View? {
        val message = item as? MailMessage ?: return null
        val attaches = message.attaches?.takeIf { it.isNotEmpty() && presenter.isEnabledInFolder(message.folderId) } ?: return null
        val inflater = LayoutInflater.from(context)
        val plate = inflater.inflate(R.layout.mails_list_attaches_preview_plate, parent, false) as ViewGroup
        attaches.forEachIndexed { position, attach ->
            val preview = inflater.inflate(R.layout.mails_list_attach_preview, plate, false)
            preview.findViewById<TextView>(R.id.attach_preview_name).text = attach.name
            loadPreview(preview.findViewById(R.id.attach_preview_image), attach.previewUrl)
            preview.setOnClickListener { presenter.onAttachClicked(message.id, attach.partId, position) }
            plate.addView(preview)
        }
        return plate
    }

    private fun loadPreview(imageView: ImageView, url: String?) {
        CommonDataManager.from(context).activeLogin?.let {
            Locator.locate(context, ImageLoaderRepository::class.java).getImageLoader(it)
                .loadThumbnail(url, BaseBitmapDownloadedCallback(imageView), imageView.width, imageView.height, context, null)
        }
    }
}
