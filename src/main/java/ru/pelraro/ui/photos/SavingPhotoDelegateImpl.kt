/*
 * Copies an image into a folder through the fragment's access processor and reports the outcome
 * with a Toast. copyTo wraps the work in a CopyFileEvent. Its access step runs the base event's
 * step first, then asks the DataManager to move the file, then marks the event complete. The
 * result comes back through the listener built by getCallHandler.
 */
package ru.pelraro.ui.photos

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.my.mail.R
import java.io.File
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.mailbox.WriteExternalStoragePermissionCheckEvent

class SavingPhotoDelegateImpl(private val fragment: AbstractAccessFragment) : SavingPhotoDelegate {
      override fun copyTo(image: File, destinationDir: File) {
            // The destination keeps the image's own name, so IMG_42.jpeg copied to Downloads
            // becomes Downloads/IMG_42.jpeg.
            fragment.getAccessProcessor().process(CopyFileEvent(fragment, image, File(destinationDir, image.name)))
      }

      private class CopyFileEvent(
              fragment: AbstractAccessFragment,
              private val source: File,
              private val target: File
      ) : WriteExternalStoragePermissionCheckEvent<AbstractAccessFragment, DataManager.MoveAttachListener>(fragment) {

            @Throws(AccessibilityException::class)
            override fun access(event: AccessCallBackHolder) {
                  // Runs the base class step first. If it throws AccessibilityException, the move
                  // below is never attempted.
                  super.access(event)
                  dataManagerOrThrow.moveAttach(target, source, this)
                  onEventComplete()
            }

            override fun getCallHandler(fragment: AbstractAccessFragment): DataManager.MoveAttachListener {
                  return object : DataManager.MoveAttachListener {
                        override fun onMoved(file: File) {
                              // Reports the folder of the file that DataManager passed back, not
                              // the requested target.
                              val absolutePath = file.parentFile.absolutePath
                              showMessage(fragment, R.string.file_saved_in_folder, absolutePath)
                        }

                        override fun onMoveFailed() {
                              // On failure only the requested target is known, so its folder is
                              // the one shown.
                              val absolutePath = target.parentFile.absolutePath
                              showMessage(fragment, R.string.error_file_loading, absolutePath)
                        }

                        private fun showMessage(fragment: Fragment, messageId: Int, path: String) {
                              // Skips the Toast once the fragment is detached, because getString
                              // needs an attached fragment.
                              if (fragment.isAdded) {
                                    Toast.makeText(fragment.context, fragment.getString(messageId, path), Toast.LENGTH_LONG).show()
                              }
                        }
                  }
            }

            companion object {
                  private const val serialVersionUID = -9016272018153286012L
            }
      }
}
