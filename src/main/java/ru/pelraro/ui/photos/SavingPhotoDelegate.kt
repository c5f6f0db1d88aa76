/*
 * Contract for copying an image file into a given directory.
 */
package ru.pelraro.ui.photos

import java.io.File

interface SavingPhotoDelegate {
      fun copyTo(image: File, destinationDir: File)
}
