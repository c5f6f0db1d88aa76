/*
 * Builds the view for each row of the appearance settings screen and supplies the interactor that
 * decides which rows appear. The settings screen passes each item posted by
 * AppearanceSettingsInteractor into createView. createView maps the item to a dark theme tile, a
 * preference switch, or a plain row that opens another screen through SettingsNavigator. The dark
 * theme configuration is read once at construction and chooses between full and short resource
 * arrays. The DialogProvider shared with the fragment lets the dark theme tile open dialogs whose
 * results the fragment forwards back.
 */
package ru.pelraro.ui.fragments.settings.appearance

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.ListItemInteractorWithAnalyticsFactory
import ru.pelraro.settings.MailAppItemsPresenterFactoryImpl
import ru.pelraro.settings.MailAppSettingsItems
import ru.pelraro.settings.darktheme.DarkThemeListItemTile
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator
import ru.pelraro.util.DarkThemeUtils

class AppearanceSettingsCreator(
    val fragment: Fragment,
    private val dialogProvider: DialogProvider
) : SettingsScreen.Creator<AppearanceSettingsItems> {

    private val configuration: Configuration
    private val darkThemeConfig: Configuration.DarkThemeConfig

    /**
     * This runs when the creator is built, so the fragment must already have a context. The
     * fragment creates it from onCreateView, where that holds.
     */
    init {
        configuration = ConfigurationRepository.from(fragment.context).configuration
        darkThemeConfig = configuration.darkThemeConfig
    }

    override fun createView(item: AppearanceSettingsItems): View {
        val layoutInflater = fragment.layoutInflater
        val activity = fragment.requireActivity()
        // The when is used as an expression over the enum, so every AppearanceSettingsItems
        // constant needs a branch here. Adding a constant without one fails to compile. Each
        // navigating row builds its own SettingsNavigator for the current activity.
        return when (item) {
            // The tile takes its values, labels and descriptions arrays from the three getters
            // below, all under the key_pref_dark_theme key. It also gets the current theme's
            // preference name, and build() turns the tile into the returned View.
            AppearanceSettingsItems.DARK_THEME -> DarkThemeListItemTile(
                layoutInflater,
                MailAppItemsPresenterFactoryImpl(ListItemInteractorWithAnalyticsFactory(fragment)),
                dialogProvider,
                SettingsNavigator().openDarkTheme(activity),
                R.string.pref_dark_theme_title,
                this.getDarkThemeValues(),
                this.getDarkThemeLabels(),
                this.getDarkThemeDescriptions(),
                "key_pref_dark_theme",
                this.getDarkThemePrefName(activity)
            ).build()
            // A switch row takes a preference key, a title, a null argument and a default read
            // from a boolean resource. The lambda sends the switch state string to analytics as
            // the avatars event. The snippets row below does the same with its own event.
            AppearanceSettingsItems.AVATAR_IN_MESSAGE_LIST -> MailAppSettingsItems.createSwitchItem(
                fragment,
                "prefs_key_appearance_avatar",
                R.string.prefs_appearance_avatar,
                null,
                fragment.resources.getBoolean(R.bool.prefs_appearance_avatar_default_value)
            ) { state: String ->
                MailAppDependencies.analytics(fragment.context).messageListAvatarsState(state)
            }
            AppearanceSettingsItems.MESSAGE_SNIPPETS -> MailAppSettingsItems.createSwitchItem(
                fragment,
                "prefs_key_appearance_snippets",
                R.string.prefs_appearance_snippets,
                null,
                fragment.resources.getBoolean(R.bool.prefs_appearance_snippets_default_value)
            ) { state: String ->
                MailAppDependencies.analytics(fragment.context).messageListSnippetsState(state)
            }
            // A plain row opens another settings screen through the action SettingsNavigator
            // builds for the activity. The threads, privacy and theme picker rows follow the same
            // pattern.
            AppearanceSettingsItems.ADS_SUBSCRIPTIONS -> SettingsItems.createItem(
                fragment,
                SettingsNavigator().openAdsSubscriptionsSettings(activity),
                layoutInflater,
                R.string.subscriptions_activity_title
            )
            // Unlike the avatar and snippets switches, this switch passes no analytics callback.
            // Its default comes from the prefs_advertising_enabled boolean resource.
            AppearanceSettingsItems.ADS_ENABLED -> MailAppSettingsItems.createSwitchItem(
                fragment,
                "dont_use_this_password_jgeVjtimgjvjxm",
                R.string.prefs_advertising_enabled,
                null,
                fragment.resources.getBoolean(R.bool.prefs_advertising_enabled)
            )
            AppearanceSettingsItems.THREADS -> SettingsItems.createItem(
                fragment,
                SettingsNavigator().openThreadPreference(activity),
                layoutInflater,
                R.string.thread_preference_activity_title
            )
            AppearanceSettingsItems.PRIVACY -> SettingsItems.createItem(
                fragment,
                SettingsNavigator().openPrivacySettings(activity),
                layoutInflater,
                R.string.personal_data_activity_title
            )
            AppearanceSettingsItems.THEME_PICKER -> SettingsItems.createItem(
                fragment,
                SettingsNavigator().openThemePicker(activity),
                layoutInflater,
                R.string.theme_picker
            )
        }
    }

    /**
     * Asks the obtainer for an AppearanceSettingsInteractor keyed by its class. The lambda is the
     * factory. It uses requireContext, which throws if the fragment has no context at that moment.
     */
    override fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<AppearanceSettingsItems> {
        return interactorObtainer.obtain(AppearanceSettingsInteractor::class.java) {
            AppearanceSettingsInteractor(fragment.requireContext())
        }
    }

    /**
     * All three getters test isExtended the same way, so values, labels and descriptions always
     * come from matching sets, either all full or all short. For example, a non-extended config
     * gives prefs_dark_theme_values_short, prefs_dark_theme_labels_short and
     * prefs_dark_theme_descriptions_short.
     */
    private fun getDarkThemeValues(): Int {
        return if (this.darkThemeConfig.isExtended()) R.array.prefs_dark_theme_values else R.array.prefs_dark_theme_values_short
    }

    private fun getDarkThemeLabels(): Int {
        return if (this.darkThemeConfig.isExtended()) R.array.prefs_dark_theme_labels else R.array.prefs_dark_theme_labels_short
    }

    private fun getDarkThemeDescriptions(): Int {
        return if (this.darkThemeConfig.isExtended()) R.array.prefs_dark_theme_descriptions else R.array.prefs_dark_theme_descriptions_short
    }

    /**
     * Reads the preference name of the theme that DarkThemeUtils reports as current. The return
     * type allows null.
     */
    private fun getDarkThemePrefName(context: Context): String? {
        return DarkThemeUtils(context).currentTheme.config.prefName
    }
}
