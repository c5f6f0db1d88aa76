package ru.pelraro.data.cmd.server.calls

import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import ru.pelraro.network.HostProvider

/**
 * The calls API's address: the setting [PREF_URL] (default shared preferences, else the system
 * property of that name), or else the mail API's.
 */
class CallsHostProvider(private val mailApi: HostProvider, private val context: Context) : HostProvider {

    override fun getUrlBuilder(): Uri.Builder {
        val url = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_URL, System.getProperty(PREF_URL))
        return url?.let { Uri.parse(it).buildUpon() } ?: mailApi.urlBuilder
    }

    companion object {
        const val PREF_URL = "calls_api_url"
    }
}
