/*
 * Contract between the image viewer fragment and its presenter: the fragment forwards lifecycle
 * and menu actions, and the presenter answers through the View callbacks.
 */
package ru.pelraro.ui.photos

import android.graphics.drawable.Drawable
import java.io.File

interface ImageViewerFragmentPresenter {

    fun release()

    fun savePhoto()

    fun saveAs()

    fun share()

    fun loadImage(url: String)

    fun saveToFolder(folder: File)

    interface View {

        fun showImage(drawable: Drawable)

        fun openFileBrowser()

        fun shareImage(image: File)

        fun showError(messageId: Int)
    }
}
