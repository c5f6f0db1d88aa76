package ru.pelraro.calleridentification.sdk

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import ru.ok.android.callerid.sdk.CallerIdSdk
import ru.ok.android.sdk.api.ConfigurationStore
import ru.ok.android.sdk.api.TokenProvider

internal class Companions {

	/**
	 * The token is held in memory only and stays null until authorize receives one.
	 */
	internal class SimpleTokenProvider : TokenProvider {

		private var token: String? = null

		override fun getToken(): String? = token

		fun setToken(token: String?) {
			this.token = token
		}

	}

	/**
	 * Session info is kept as JSON under "state" in its own private preferences (the calls SDK keeps
	 * its session in "conf_store"), read once at construction and written on every set. The API
	 * endpoint is the "base_endpoint" value there, when set.
	 */
	internal class GsonConfigurationStore(context: Context) : ConfigurationStore {

		companion object {
			private val gson = Gson()
			const val PREFS_NAME = "callerid_conf_store"
			const val PREF_BASE_ENDPOINT = "base_endpoint"
		}

		private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
		private var sessionInfo: ConfigurationStore.SessionInfo? = null

		init {
			val info = preferences.getString("state", null)
			if (info != null) {
				sessionInfo = gson.fromJson(info,
						ConfigurationStore.SessionInfo::class.java)
			}
		}

		override fun getSessionInfo(): ConfigurationStore.SessionInfo? = sessionInfo

		override fun setSessionInfo(info: ConfigurationStore.SessionInfo?) {
			sessionInfo = info
			save()
		}

		/**
		 * apply writes asynchronously; a null session is stored as the JSON null literal and loads
		 * back as null.
		 */
		@Synchronized private fun save() {
			preferences.edit().putString("state", gson.toJson(sessionInfo)).apply()
		}

		override fun getAppKey(): String = "YOUR_OK_APP_KEY"

		override fun getBaseEndpoint(): String = preferences.getString(PREF_BASE_ENDPOINT, null) ?: "https://api.ok.ru"

	}

	/**
	 * Both contact access and the global switch are always enabled.
	 */
	internal class CallerIdSdkConfig : CallerIdSdk.Config {

		override fun contactsAccessEnabled(): Boolean = true

		override fun globalEnabled(): Boolean = true

	}

}
