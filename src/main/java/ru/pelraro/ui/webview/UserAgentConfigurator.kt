package ru.pelraro.ui.webview

import android.content.Context
import android.webkit.WebSettings

/**
 * The user agent of the app's web pages: the web view's own, followed by the app's package and
 * version, so the pages know that they run inside the app.
 */
object UserAgentConfigurator {

    @JvmStatic
    fun configure(settings: WebSettings, context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "${settings.userAgentString} ${context.packageName}/${version ?: "0"}"
    }
}
