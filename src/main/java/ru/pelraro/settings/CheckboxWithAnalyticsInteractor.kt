/*
 * Extends the preference-backed checkbox so that each toggle also reports the new state.
 */
package ru.pelraro.settings

import android.content.SharedPreferences
import ru.pelraro.settings.items.checkbox.CheckboxInteractorImpl

class CheckboxWithAnalyticsInteractor(sharedPref: SharedPreferences,
                                      prefKey: String,
                                      defaultValue: Boolean,
                                      private val action: (String) -> Unit) :
        CheckboxInteractorImpl(sharedPref, prefKey, defaultValue) {

    override fun toggle() {
        super.toggle()
        // Runs after super.toggle() has written the flipped value, so the action receives "true"
        // or "false" for the new state.
        action(isChecked().toString())
    }
}
