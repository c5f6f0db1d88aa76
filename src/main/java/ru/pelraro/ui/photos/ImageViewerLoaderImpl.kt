/*
 * Implements those loads with Glide. Each call builds a request for the given context, attaches
 * the caller's listener and submits it. It returns the FutureTarget so the caller can cancel the
 * request, and nothing here waits on the future.
 */
package ru.pelraro.ui.photos

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import java.io.File

class ImageViewerLoaderImpl : ImageViewerLoader {
      override fun loadFile(url: String, listener: RequestListener<File>, context: Context): FutureTarget<File> {
            return Glide.with(context)
                    .asFile()
                    .load(url)
                    .listener(listener)
                    .submit()
      }

      override fun loadDrawable(file: File, listener: RequestListener<Drawable>, context: Context): FutureTarget<Drawable> {
            return Glide.with(context)
                    .asDrawable()
                    .load(file)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .listener(listener)
                    .submit()
      }
}
