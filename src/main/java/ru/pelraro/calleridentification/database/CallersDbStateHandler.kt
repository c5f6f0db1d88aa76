/*
 * Stores the callers database update period in hours and the time of the last successful update in
 * default shared preferences, and works out freshness and the remaining wait from them. The
 * scheduler writes and clears the period, while the worker checks isUpToDate and calls markUpdated
 * after a successful update.
 */
package ru.pelraro.calleridentification.database

import android.content.Context
import android.preference.PreferenceManager
import kotlin.math.max
import ru.pelraro.calleridentification.CallerIdentificationDependencies

class CallersDbStateHandler(private val context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    val isPeriodSet: Boolean
        get() = prefs.contains(PREF_UPDATE_PERIOD)

    fun isPeriodDifferent(period: Int): Boolean {
        val currentPeriod = prefs.getInt(PREF_UPDATE_PERIOD, -1)
        return currentPeriod != period
    }

    val isUpToDate: Boolean
        get() = prefs.getLong(PREF_UPDATE_TIMESTAMP, 0) + prefs.getInt(PREF_UPDATE_PERIOD, 0) * 60 * 60 * 1000 > System.currentTimeMillis()

    fun setPeriod(period: Int) {
        val currentPeriod = prefs.getInt(PREF_UPDATE_PERIOD, -1)
        if (currentPeriod != period) {
            prefs.edit().putInt(PREF_UPDATE_PERIOD, period).apply()
        }
    }

    fun clearPeriod() {
        prefs.edit().remove(PREF_UPDATE_PERIOD).apply()
    }

    fun markUpdated() {
        CallerIdentificationDependencies(context).getAnalytics().onDbUpdated()
        prefs.edit().putLong(PREF_UPDATE_TIMESTAMP, System.currentTimeMillis()).apply()
    }

    fun hoursUntilNextUpdate(period: Int): Long {
        val lastUpdate = prefs.getLong(PREF_UPDATE_TIMESTAMP, 0)
        // A never-updated database yields 0 so the first run starts at once; an update 5.5 hours
        // ago with period 24 gives 18.5, truncated to 18, and overdue values clamp to 0.
        return if (lastUpdate == 0L) {
            0L
        } else {
            max((lastUpdate + period * 60 * 60 * 1000 - System.currentTimeMillis()) / (60 * 60 * 1000), 0L)
        }
    }

    companion object {
        private const val PREF_UPDATE_PERIOD = "caller_identification_update_db_period"
        private const val PREF_UPDATE_TIMESTAMP = "caller_identification_update_db_timestamp"
    }
}
