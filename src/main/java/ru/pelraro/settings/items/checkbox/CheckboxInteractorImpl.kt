/*
 * Keeps a boolean preference and a state channel in step. onCreate starts listening and posts the
 * stored value, toggle writes the inverse and posts it, and writes to the same key made elsewhere
 * are posted again.
 */
package ru.pelraro.settings.items.checkbox

import android.content.SharedPreferences
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

open class CheckboxInteractorImpl(private val sharedPref: SharedPreferences,
                                  private val prefKey: String,
                                  private val defaultValue: Boolean)
    : Interactor(), SharedPreferences.OnSharedPreferenceChangeListener, CheckboxInteractor {

    override val channel: DataChannel<Boolean> = channelFactory.createStateChannel()

    override fun onCreate() {
        sharedPref.registerOnSharedPreferenceChangeListener(this)
        channel.post(isChecked())
    }

    override fun onDestroy() {
        sharedPref.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun toggle() {
        val checked = isChecked()
        sharedPref.edit()
                .putBoolean(prefKey, !checked)
                .apply()
        // Posts the computed value directly instead of reading it back; the change listener may
        // then post the same value a second time.
        channel.post(!checked)
    }

    /**
     * defaultValue is returned while the key is absent.
     */
    fun isChecked(): Boolean = sharedPref.getBoolean(prefKey, defaultValue)

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, s: String?) {
        // Changes to other keys in the same preferences are ignored, and a null key never matches.
        if (prefKey == s)
            channel.post(isChecked())
    }
}
