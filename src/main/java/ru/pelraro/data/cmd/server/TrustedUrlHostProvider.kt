package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri
import android.os.Build
import ru.pelraro.network.HostProvider
import ru.pelraro.network.MailApiHostProvider

/**
 * The mail service's own address, and the platform parameters that its requests and pages get.
 */
class TrustedUrlHostProvider(private val context: Context) : HostProvider {

    override fun getUrlBuilder(): Uri.Builder = MailApiHostProvider(context).urlBuilder

    fun getPlatformSpecificParams(builder: Uri.Builder) {
        builder.appendQueryParameter("platform", "android")
        builder.appendQueryParameter("os_version", Build.VERSION.RELEASE)
    }
}
