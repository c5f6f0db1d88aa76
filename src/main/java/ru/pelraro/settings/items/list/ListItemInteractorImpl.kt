/*
 * Backs a list setting with a string preference: onCreate posts the stored or default value, and
 * setValue stores a new value and posts it at once.
 */
package ru.pelraro.settings.items.list

import android.content.SharedPreferences
import ru.pelraro.march.interactor.Interactor

open class ListItemInteractorImpl(
    private val sharedPref: SharedPreferences,
    private val prefKey: String,
    private val defaultValue: String
) : Interactor(), ListItemInteractor {

    override val channel = channelFactory.createStateChannel<String>()

    override fun onCreate() {
        sharedPref.getString(prefKey, defaultValue).let {
            // A null or empty value posts nothing, so the channel gets no initial state.
            if (!it.isNullOrEmpty()) {
                channel.post(it)
            }
        }
    }

    override fun setValue(value: String) {
        sharedPref.edit()
            .putString(prefKey, value)
            .apply()
        channel.post(value)
    }

    override fun click() {
    }
}
