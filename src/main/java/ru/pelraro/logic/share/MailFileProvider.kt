package ru.pelraro.logic.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Hands the app's own files (the image viewer's copies, attachments) to other apps as content URIs. */
class MailFileProvider : FileProvider() {

    companion object {
        @JvmStatic
        fun getUri(context: Context?, file: File): Uri =
            getUriForFile(context!!, context.packageName + ".fileprovider", file)
    }
}
