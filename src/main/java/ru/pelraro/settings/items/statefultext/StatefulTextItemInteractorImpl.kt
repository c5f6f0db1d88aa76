/*
 * Mirrors a boolean preference into a state channel. The value is posted when the interactor is
 * created and again whenever that key changes, until onDestroy removes the listener.
 */
package ru.pelraro.settings.items.statefultext

import android.content.SharedPreferences
import ru.pelraro.march.interactor.Interactor

class StatefulTextItemInteractorImpl(
        private val sharedPref: SharedPreferences,
        private val prefKey: String) :
        Interactor(),
        SharedPreferences.OnSharedPreferenceChangeListener,
        StatefulTextItemInteractor {

    override val channel = channelFactory.createStateChannel<Boolean>()

    override fun onCreate() {
        sharedPref.registerOnSharedPreferenceChangeListener(this)
        publish()
    }

    override fun onDestroy() {
        sharedPref.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun publish() {
        // A missing key reads as true.
        val value = sharedPref.getBoolean(prefKey, true)
        channel.post(value)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, s: String?) {
        // Changes to other keys are ignored, and a null key never matches.
        if (prefKey == s)
            publish()
    }
}
