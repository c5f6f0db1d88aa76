/*
 * Switches caller identification on and off as a whole. Enabling schedules the periodic callers
 * database update, enables the phone state receiver component and stores the flag in default
 * shared preferences, and disabling reverses all three. isEnabled reads only the stored flag, so
 * it reflects the last enable or disable call, not the scheduler or component state.
 */
package ru.pelraro.calleridentification

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import ru.pelraro.calleridentification.database.CallersDbUpdateScheduler
import ru.pelraro.calleridentification.phone.PhoneStateReceiver
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "CallerIdentification")
class CallerIdentification(private val context: Context){

    private val isEnabledInPrefs: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Preferences.CALLER_IDENTIFICATION_ENABLED, false)

    fun isEnabled(): Boolean {
        return isEnabledInPrefs
    }

    private fun saveEnabledState(enabled: Boolean) {
        saveEnabledInPrefs(enabled)
    }

    fun enable(period: Int) {
        log.i("identification enabled")
        // Calling enable again with the same period leaves the existing work untouched, because
        // schedule compares against the stored period.
        CallersDbUpdateScheduler.create(context).schedule(period)
        // The receiver is toggled at package manager level so it gets no broadcasts while
        // disabled; DONT_KILL_APP keeps the running process alive across the change.
        setComponentState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        saveEnabledState(true)
    }

    fun disable() {
        log.i("identification disabled")
        CallersDbUpdateScheduler.create(context).cancel()
        setComponentState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        saveEnabledState(false)
    }

    private fun setComponentState(state: Int) {
        val name = ComponentName(context, PhoneStateReceiver::class.java)
        context.packageManager.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP)
    }

    private fun saveEnabledInPrefs(enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(Preferences.CALLER_IDENTIFICATION_ENABLED, enabled).apply()
    }

    private object Preferences {
        const val CALLER_IDENTIFICATION_ENABLED = "caller_identification"
    }

    companion object {
        private val log = Log.getLog(CallerIdentification::class.java)
    }
}
