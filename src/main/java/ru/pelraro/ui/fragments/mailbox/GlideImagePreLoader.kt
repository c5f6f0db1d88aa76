/*
 * Warms Glide's cache for a batch of image urls and reports the batch's outcome to one listener.
 * preload counts the non-null urls, and each request's success or failure callback counts down.
 * The callback that brings the count to zero reports success, or failure if any request failed. A
 * batch with no non-null urls reports success at once.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads images into Glide's cache ahead of showing them; the listener hears once all of one preload's images are
 * in (success) or once they have all ended with at least one failed. Null urls are skipped.
 */
class GlideImagePreLoader(context: Context) {

    /**
     * The application context is used, so the requests are not tied to a screen's lifecycle.
     */
    private val context = context.applicationContext
    private var listener: GlidePreloadListener? = null

    /**
     * The listener is read only when a batch ends, so replacing it mid-batch sends that batch's
     * outcome to the new one.
     */
    fun setListener(listener: GlidePreloadListener) {
        this.listener = listener
    }

    fun preload(vararg urls: String?) {
        val toLoad = urls.filterNotNull()
        var left = toLoad.size
        var failed = false
        // Each preload call has its own counter and flag. For example, three urls with one failure
        // produce a single onPreloadFailed, after the third callback.
        val done = {
            left--
            if (left == 0) {
                if (failed) listener?.onPreloadFailed() else listener?.onPreloadSuccess()
            }
        }
        // With nothing to load, no callback would ever count down, so success is reported here
        // directly.
        if (toLoad.isEmpty()) {
            listener?.onPreloadSuccess()
        }
        for (url in toLoad) {
            Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                                          isFirstResource: Boolean): Boolean {
                    failed = true
                    done()
                    // Returning false leaves Glide's own failure handling in place.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                             dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    done()
                    return false
                }
            }).preload()
        }
    }

    interface GlidePreloadListener {
        fun onPreloadSuccess()
        fun onPreloadFailed()
    }
}
