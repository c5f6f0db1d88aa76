/*
 * Supplies a fixed app key and base endpoint and keeps session info in memory, mirrored as JSON
 * under the "state" key in private SharedPreferences. Construction restores any saved session with
 * the shared Gson instance, and each setSessionInfo call writes the new value back through
 * saveState.
 */
package ru.pelraro.calls

import android.content.Context
import com.google.gson.Gson
import ru.ok.android.sdk.api.ConfigurationStore

class GsonConfigurationStore(
    context: Context,
    private val appKey: String,
    private val apiEndpoint: String
) : ConfigurationStore {
    private val preferences = context.getSharedPreferences("conf_store", Context.MODE_PRIVATE)
    private var sessionInfo: ConfigurationStore.SessionInfo? = null

    init {
        preferences.getString("state", null)?.let {
            sessionInfo = gson.fromJson(it, ConfigurationStore.SessionInfo::class.java)
        }
    }

    @Synchronized
    private fun saveState() {
        // apply() writes asynchronously, so this returns before the preferences file is updated on
        // disk.
        preferences.edit()
            .putString("state", gson.toJson(sessionInfo))
            .apply()
    }

    override fun getAppKey() = appKey

    override fun getBaseEndpoint() = apiEndpoint

    override fun setSessionInfo(sessionInfo: ConfigurationStore.SessionInfo?) {
        this.sessionInfo = sessionInfo
        saveState()
    }

    override fun getSessionInfo() = this.sessionInfo

    companion object {
        private val gson = Gson()
    }
}
