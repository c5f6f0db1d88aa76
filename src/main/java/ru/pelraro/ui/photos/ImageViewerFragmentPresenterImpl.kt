/*
 * Shows one remote image and lets the user save or share it. loadImage downloads the URL to a file
 * through ImageViewerLoader. cacheImageFile copies that file into the app's external cache and
 * then decodes the copy into a Drawable for the view. Every listener callback is posted to
 * mainHandler, so view calls and the shared imageFile and loadTarget fields are handled on the
 * main thread. The save and share actions do nothing until a copy exists, and release cancels
 * whichever request loadTarget holds.
 */
package ru.pelraro.ui.photos

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.my.mail.R
import java.io.File
import ru.pelraro.utils.NetworkUtils

class ImageViewerFragmentPresenterImpl(val view: ImageViewerFragmentPresenter.View,
                                       private val savingDelegate: SavingPhotoDelegate,
                                       private val imageLoader: ImageViewerLoader,
                                       private val context: Context) : ImageViewerFragmentPresenter {

      /**
       * The cached copy of the downloaded image. It stays null until the first successful copy, so
       * savePhoto, saveAs, saveToFolder and share are no-ops before then.
       */
      private var imageFile: File? = null
      /**
       * Holds the file download first, then is replaced by the drawable decode, so release cancels
       * whichever stage is current.
       */
      private var loadTarget: FutureTarget<*>? = null

      private val mainHandler = Handler(Looper.getMainLooper())

      override fun loadImage(imageUrl: String) {
            loadTarget = imageLoader.loadFile(imageUrl, object : RequestListener<File> {
                  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                        mainHandler.post { reportLoadFailure(e) }
                        // Returning false lets Glide also pass the failure on to the target.
                        return false
                  }

                  override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // A null resource is dropped without any message. Returning true tells
                        // Glide the listener has consumed the result.
                        mainHandler.post { resource?.let { cacheImageFile(it, imageUrl) } }
                        return true
                  }
            }, context)
      }

      private fun cacheImageFile(file: File, name: String) {
            val cacheFileName = buildCacheFileName(name)
            val cacheFile = File(context.externalCacheDir, cacheFileName)
            // overwrite = true makes a reload of the same URL replace the earlier copy, because
            // the name depends only on the URL.
            imageFile = file.copyTo(cacheFile, overwrite = true)

            loadTarget = imageLoader.loadDrawable(cacheFile, object : RequestListener<Drawable> {
                  override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        mainHandler.post { reportUnknownFailure(e) }
                        return false
                  }

                  override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        mainHandler.post { resource?.let(view::showImage) }
                        return true
                  }
            }, context)
      }

      /**
       * The name comes from the URL's hash, so a URL hashing to -42 becomes IMG_42.jpeg. The
       * extension is fixed whatever the image format.
       */
      private fun buildCacheFileName(name: String) = "IMG_${Math.abs(name.hashCode())}.jpeg"

      private fun reportUnknownFailure(e: Exception?) {
            view.showError(R.string.unknown_error)
      }

      private fun reportLoadFailure(e: Exception?) {
            // The error message depends only on NetworkUtils.isNetworkAvailable; the exception is not inspected.
            if(!NetworkUtils.isNetworkAvailable(context)) {
                  view.showError(R.string.network_error_no_connection)
            } else {
                  view.showError(R.string.unknown_error)
            }
      }

      override fun savePhoto() {
            imageFile?.let {
                  val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                  // Saves straight into the public Downloads folder without asking the user for a
                  // location.
                  savingDelegate.copyTo(it, directory)
            }
      }

      override fun saveAs() {
            imageFile?.let {
                  view.openFileBrowser()
            }
      }

      override fun saveToFolder(destinationDir: File) {
            imageFile?.let {
                  savingDelegate.copyTo(it, destinationDir)
            }
      }

      override fun share() {
            imageFile?.let {
                  view.shareImage(it)
            }
      }

      override fun release() {
            // Passing false means a thread already running the request is not interrupted.
            loadTarget?.cancel(false)
      }
}
