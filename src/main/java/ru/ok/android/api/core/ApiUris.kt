package ru.ok.android.api.core

import android.net.Uri

object ApiUris {
    /** ok://api/phone.getPhoneList gives "phone.getPhoneList". */
    @JvmStatic
    fun parseMethod(uri: Uri): String {
        // No path throws.
        val path = uri.path ?: throw IllegalArgumentException("No method in $uri")
        return path.removePrefix("/")
    }

    @JvmStatic
    fun methodUri(method: String): Uri = Uri.parse("ok://api/$method")
}
