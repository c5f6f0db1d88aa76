/*
 * Declares the two loads the image viewer needs: fetching a URL as a file, and decoding a local
 * file into a Drawable. Each returns a cancellable future.
 */
package ru.pelraro.ui.photos

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import java.io.File

interface ImageViewerLoader {
      fun loadFile(url: String, listener: RequestListener<File>, context: Context): FutureTarget<File>
      fun loadDrawable(file: File, listener: RequestListener<Drawable>, context: Context): FutureTarget<Drawable>
}
