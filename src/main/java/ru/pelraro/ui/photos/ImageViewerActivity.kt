/*
 * Shows a swipeable gallery of image URLs. createIntent packs the URL list and the starting index
 * into an Intent, and onCreate reads them back. A ViewPager adapter then creates one
 * ImageViewerFragment per URL. The activity also hands its ToolbarManager to those fragments
 * through ToolbarManagerResolver, so setupToolbar runs in onCreate before the pager exists.
 */
package ru.pelraro.ui.photos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.my.mail.R
import kotlinx.android.synthetic.main.image_viewer_activity.*
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManager
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerResolver
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "ImageViewerActivity")
class ImageViewerActivity : BaseMailActivity(), ToolbarManagerResolver {

    private lateinit var toolbarManager: ToolbarManager
    private lateinit var urls: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_viewer_activity)
        setupToolbar()
        // urls must be set before the adapter is attached, because getCount and getItem read it.
        urls = intent.getStringArrayExtra(LOADED_URLS_EXTRA)
        val viewPager: ViewPager = findViewById(R.id.photos_view_pager)
        viewPager.adapter = PagerAdapter(supportFragmentManager)
        // Falls back to the first page when no position extra was passed.
        viewPager.currentItem = intent.getIntExtra(POSITION_EXTRA, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's navigation icon reports android.R.id.home and is treated like the back
        // button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        toolbarManager = ToolbarConfigurator().createToolbarManager(this, toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(toolbarManager.configuration.backIconRes)
    }

    override fun getToolbarManager() = toolbarManager

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = getFragment(position)

        /**
         * Each page gets its own fragment built from the URL at that index.
         */
        fun getFragment(position: Int) = ImageViewerFragment.newInstance(urls[position])

        override fun getCount() = urls.size
    }

    companion object {

        private const val LOADED_URLS_EXTRA = "loaded_urls_extra"
        private const val POSITION_EXTRA = "position_extra"

        /**
         * The list is stored as a String array extra under LOADED_URLS_EXTRA; position picks the
         * page shown first, e.g. 2 opens the third URL.
         */
        fun createIntent(context: Context, photos: List<String>, position: Int = 0) : Intent {
            return Intent(context, ImageViewerActivity::class.java).apply {
                putExtra(LOADED_URLS_EXTRA, photos.toTypedArray())
                putExtra(POSITION_EXTRA, position)
            }
        }
    }
}
