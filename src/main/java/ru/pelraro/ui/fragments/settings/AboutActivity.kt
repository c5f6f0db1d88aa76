package ru.pelraro.ui.fragments.settings

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator

/**
 * A settings destination; its title comes from the manifest, the account from the "account_login" extra. Its toolbar
 * and status bar are the about screen's, transparent.
 */
class AboutActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_fragment)
        SettingsToolbar.initToolbar(this, window.decorView, R.string.about_title)
        ToolbarConfigurator().configureAboutToolbar(this, findViewById(R.id.toolbar))
    }
}
