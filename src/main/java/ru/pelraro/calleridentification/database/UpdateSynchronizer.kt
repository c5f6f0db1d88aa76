/*
 * Marks a callers database update as running by storing its start time in default shared
 * preferences, serving as a simple lock across worker runs. markUpdateStarted and
 * markUpdateFinished must bracket each update, and isUpdateInProgress is true only while a start
 * time is stored and is under ten minutes old.
 */
package ru.pelraro.calleridentification.database

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class UpdateSynchronizer private constructor(context: Context) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // an update started longer ago than MAX_UPDATE_TIME is treated as stale
    val isUpdateInProgress: Boolean
        get() {
            val startTime = prefs.getLong(PREF_UPDATE_START_TIME, 0)
            // A start time of 0, meaning the key is absent, gives false; a start 11 minutes ago
            // also gives false even though the marker remains.
            return startTime > 0 && System.currentTimeMillis() - startTime < MAX_UPDATE_TIME
        }

    fun markUpdateStarted() {
        prefs.edit().putLong(PREF_UPDATE_START_TIME, System.currentTimeMillis()).apply()
    }

    fun markUpdateFinished() {
        prefs.edit().remove(PREF_UPDATE_START_TIME).apply()
    }

    companion object {

        private const val PREF_UPDATE_START_TIME = "caller_db_update_start_time"

        private const val MAX_UPDATE_TIME = 10 * 60 * 1000

        @JvmStatic
        fun create(context: Context): UpdateSynchronizer {
            return UpdateSynchronizer(context)
        }
    }
}
