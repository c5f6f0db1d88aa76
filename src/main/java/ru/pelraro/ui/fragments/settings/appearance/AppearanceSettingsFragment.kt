/*
 * Hosts the appearance settings screen. When its view is created, it inflates the shared settings
 * layout, sets up the toolbar with the appearance title, and hands the container to SettingsScreen
 * with an AppearanceSettingsCreator. As a DialogProvider.Listener, it passes incoming dialog
 * results back to the provider that the creator's rows use.
 */
package ru.pelraro.ui.fragments.settings.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.DialogProviderImpl
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.settings.SettingsToolbar

class AppearanceSettingsFragment : AbstractAccessFragment(), DialogProvider.Listener {

    /**
     * The same instance goes to the creator and receives results in onDialogResult, so dialogs
     * opened by rows and their results pass through one object.
     */
    private val dialogProvider: DialogProviderImpl = DialogProviderImpl(this)
    /**
     * This is assigned only in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var darkThemeConfig: Configuration.DarkThemeConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        darkThemeConfig = ConfigurationRepository.from(context).configuration.darkThemeConfig
        val view = inflater.inflate(R.layout.settings_fragment, null)
        // activity!! throws if the fragment is not attached to an activity.
        SettingsToolbar.initToolbar(activity!!, view, R.string.prefs_appearance_title)
        val settingsContainer = view.findViewById<ViewGroup>(R.id.container)
        val obtainer = InteractorObtainers.with(this)
        SettingsScreen.show(obtainer, settingsContainer, AppearanceSettingsCreator(this, dialogProvider))
        return view
    }

    override fun onDialogResult(requestKey: DialogProvider.Key, data: Bundle) {
        dialogProvider.handleDialogResult(requestKey, data)
    }
}
