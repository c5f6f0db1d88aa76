package ru.pelraro.config

import android.content.SharedPreferences

/**
 * The in-app helpers' state, kept in preferences under "helper_<index>_completed"; a helper never stored is null.
 */
class HelpersStorage(private val preferences: SharedPreferences) {

    fun getHelper(index: Int): Helper? {
        val key = "helper_${index}_completed"
        return if (preferences.contains(key)) Helper(index, preferences.getBoolean(key, false)) else null
    }

    class Helper(val index: Int, val isCompleted: Boolean)
}
