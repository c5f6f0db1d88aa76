/*
 * Hosts the appearance settings fragment in the settings layout's fragment container when the
 * activity is created.
 */
package ru.pelraro.ui.fragments.settings.appearance

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity

class AppearanceSettingsActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        replaceFragment(R.id.fragment_container, AppearanceSettingsFragment())
    }
}
