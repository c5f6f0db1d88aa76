package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator

import android.content.Intent
import java.io.Serializable
import ru.pelraro.filemanager.SelectedFileInfo
import ru.pelraro.utils.SdkUtils

/**
 * Where the file picker's actions lead. The presenter's actions are told in terms of the
 * navigators' own ones, so every navigator serves both.
 */
interface Navigator {
    fun pickFromGallery(intentForSetting: Serializable?)
    fun openCamera()
    fun pickFile()
    fun openExternal()
    fun openMoneyTransferForm(login: String?, url: String?)
    fun finish()
    fun navigateWithIntent(intent: Intent?)

    fun openGallery() = pickFromGallery(null)

    fun openFileManager() = pickFile()

    fun openCloud() = openExternal()

    fun openOtherSources(editState: Serializable?, editParams: Serializable?) = pickFromGallery(editState)

    /** Closes the picker with these files under EXT_FILE_SET: content URIs from Android Q, paths below. */
    fun attachFiles(files: ArrayList<SelectedFileInfo>) = navigateWithIntent(Intent().putExtra("EXT_FILE_SET",
        files.mapTo(HashSet()) { if (SdkUtils.isAndroidQOrHigher()) it.contentUri else it.path }))

    /** A null result means the pick was cancelled. */
    fun finishWithResult(result: Intent?) = if (result == null) finish() else navigateWithIntent(result)
}
