/*
 * Builds the gallery from its intent: one AttachHolder becomes the pager's only page, the sender
 * becomes the title, and the counter shows the passed position and total.
 */
package ru.pelraro.ui.attachmentsgallery

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.my.mail.R
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator
import ru.pelraro.util.DarkThemeUtils

/**
 * Shows the attachments a message screen hands in ("visible_attachments"), titled with the sender, with the
 * attachment's place among all of the message's attachments, under the gallery's toolbar style.
 */
class AttachmentGalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.attach_gallery_activity)
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        ToolbarConfigurator().configureAttachmentGalleryToolbar(this, DarkThemeUtils.isDarkTheme(this), toolbar, null)
        title = intent.getStringExtra("from")
        // The extra holds a single AttachHolder, not a list, and the cast throws if the extra is
        // missing or of another type.
        val attach = intent.getSerializableExtra("visible_attachments") as AttachPagerAdapter.AttachHolder
        findViewById<ViewPager>(R.id.attach_gallery_pager).adapter = AttachPagerAdapter(listOf(attach))
        val position = intent.getIntExtra("current_visible_attach_position", 0)
        val count = intent.getIntExtra("attachments_count", 1)
        // The position is zero-based, so it is shown plus one: position 2 with count 5 gives 3 and
        // 5 to the counter string, and missing extras give 1 and 1.
        findViewById<TextView>(R.id.attach_gallery_counter).text =
                getString(R.string.attach_gallery_counter, position + 1, count)
    }
}
