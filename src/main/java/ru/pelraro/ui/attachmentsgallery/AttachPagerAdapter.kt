package ru.pelraro.ui.attachmentsgallery

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.my.mail.R
import ru.pelraro.logic.content.AttachInformation
import java.io.Serializable

/**
 * One page per attachment of the gallery: its file name and size.
 */
class AttachPagerAdapter(private val attaches: List<AttachHolder>) : PagerAdapter() {

    override fun getCount() = attaches.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.attach_gallery_page, container, false)
        val attach = attaches[position].attach
        page.findViewById<TextView>(R.id.attach_gallery_file_name).text = attach.fileName
        page.findViewById<TextView>(R.id.attach_gallery_file_size).text =
                Formatter.formatShortFileSize(container.context, attach.fileSize)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * An attachment as the gallery gets it: the attach itself, its file's uri once it is on the device, and whether
     * it is shown.
     */
    class AttachHolder(val attach: AttachInformation, val localUri: String?, val visible: Boolean) : Serializable
}
