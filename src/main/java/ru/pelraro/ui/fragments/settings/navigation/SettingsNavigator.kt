/*
 * Builds deferred Navigation objects for the entries of a settings screen. Each open method only
 * assembles an Intent, a URL or an anonymous object, and nothing runs until the caller invokes
 * navigate. Most entries wrap an explicit Intent in StartActivityNavigator, which attaches the
 * active login, starts the screen and then runs a trailing lambda that reports the click through
 * logSettingsClick. Web pages go through StartAuthorizedWevViewActivityNavigator with a URL
 * resolved when the object is built. The rating, sharing, dark theme and PIN entries implement
 * Navigation inline, because they show a dialog, branch on a chosen item or on stored state, or
 * restart the app.
 */
package ru.pelraro.ui.fragments.settings.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.navigation.Navigation
import ru.pelraro.settings.sharetofriends.NavigationWithId
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.dialogs.RateTheAppDialog
import ru.pelraro.ui.fragments.settings.AboutActivity
import ru.pelraro.ui.fragments.settings.AccountAvatarAndNameActivity
import ru.pelraro.ui.fragments.settings.AccountSettingsPreference
import ru.pelraro.ui.fragments.settings.AuthTypePreferenceActivity
import ru.pelraro.ui.fragments.settings.PersonalDataProcessingPrefActivity
import ru.pelraro.ui.fragments.settings.PushSettingsActivity
import ru.pelraro.ui.fragments.settings.security.SecuritySettingsActivity
import ru.pelraro.ui.fragments.settings.SentMsgImapSettingsActivity
import ru.pelraro.ui.fragments.settings.SoundSettingsActivity
import ru.pelraro.ui.fragments.settings.SubscriptPreferenceActivity
import ru.pelraro.ui.fragments.settings.SubscriptionsActivity
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity
import ru.pelraro.ui.fragments.settings.pin.PinChangeActivity
import ru.pelraro.ui.fragments.settings.pin.ProtectionSettingsActivity
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity
import ru.pelraro.ui.settings.DeleteAccountActivity
import ru.pelraro.ui.settings.FiltersSettingsActivity
import ru.pelraro.ui.settings.FoldersSettingsActivity
import ru.pelraro.ui.theme.ThemePickerActivity
import ru.pelraro.util.DarkThemeUtils

/**
 * Holds no state, so one instance can serve any number of activities, and every method takes the
 * activity it should act on.
 */
class SettingsNavigator {

    fun openAccountAvatarAndName(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                AccountAvatarAndNameActivity::class.java
            )
        ) { logSettingsClick(activity, "name_and_avatar") }
    }

    /**
     * No trailing lambda is passed here, so the empty default action runs and this entry reports
     * no click. openThreadPreference and openAbout work the same way.
     */
    fun openSubscriptPreference(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                SubscriptPreferenceActivity::class.java
            )
        )
    }

    /**
     * The extra's key is whatever the extra_visibility_controller string resource resolves to, not
     * a literal, and its value is the fixed string "SMS".
     */
    fun openPhoneSettings(activity: Activity): Navigation {
        val intent = Intent(activity, AccountPhoneSettingsActivity::class.java)
            .putExtra(activity.resources.getString(R.string.extra_visibility_controller), "SMS")
        return StartActivityNavigator(
            activity,
            intent
        ) { logSettingsClick(activity, "change_phone_number") }
    }

    fun openSecuritySettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                SecuritySettingsActivity::class.java
            )
        ) { logSettingsClick(activity, "security") }
    }

    /**
     * Sends the same visibility extra as openPhoneSettings, keyed by the same string resource and
     * with the same "SMS" value.
     */
    fun openDeleteAccount(activity: Activity): Navigation {
        val intent = Intent(activity, DeleteAccountActivity::class.java)
            .putExtra(activity.resources.getString(R.string.extra_visibility_controller), "SMS")
        return StartActivityNavigator(
            activity,
            intent
        ) { logSettingsClick(activity, "delete_account") }
    }

    fun openFiltersSettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                FiltersSettingsActivity::class.java
            )
        ) { logSettingsClick(activity, "filters") }
    }

    fun openFoldersSettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                FoldersSettingsActivity::class.java
            )
        ) { logSettingsClick(activity, "folders") }
    }

    fun openImapSettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                SentMsgImapSettingsActivity::class.java
            )
        ) { logSettingsClick(activity, "sent_messages_imap_setting_activity") }
    }

    fun openAuthType(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                AuthTypePreferenceActivity::class.java
            )
        ) { logSettingsClick(activity, "auth_type_change") }
    }

    /**
     * The URL is resolved from resources here, when the Navigation is created, not when navigate
     * runs. The log key comes from the matching AccountSettingsPreference entry, so it equals that
     * preference's key.
     */
    fun openRecoverySettings(activity: Activity): Navigation {
        return StartAuthorizedWevViewActivityNavigator(
            activity,
            activity.getString(R.string.recovery_url)
        ) { logSettingsClick(activity, AccountSettingsPreference.RECOVERY.preferenceKey) }
    }

    fun openGarage(activity: Activity): Navigation {
        return StartAuthorizedWevViewActivityNavigator(
            activity,
            activity.getString(R.string.garage_url)
        ) { logSettingsClick(activity, AccountSettingsPreference.GARAGE.preferenceKey) }
    }

    fun openOauth(activity: Activity): Navigation {
        return StartAuthorizedWevViewActivityNavigator(
            activity,
            activity.getString(R.string.oauth_url)
        ) { logSettingsClick(activity, AccountSettingsPreference.OAUTH.preferenceKey) }
    }

    /**
     * The configuration is read once, at build time, so a Navigation kept across a configuration
     * refresh keeps opening the URL it captured.
     */
    fun openAddPhone(activity: Activity): Navigation {
        val configurationRepository = ConfigurationRepository.from(activity)
        val configuration = configurationRepository.configuration
        return StartAuthorizedWevViewActivityNavigator(
            activity,
            configuration.securitySettingsUrl
        ) { logSettingsClick(activity, "security_phone_settings") }
    }

    fun openHelp(activity: Activity): Navigation {
        return StartAuthorizedWevViewActivityNavigator(
            activity,
            activity.getString(R.string.help_link)
        ) { logSettingsClick(activity, "help_and_feedback") }
    }

    fun openAdsSubscriptionsSettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                SubscriptionsActivity::class.java
            )
        ) { logSettingsClick(activity, "prefs_key_appearance_ads_subscriptions") }
    }

    fun openThreadPreference(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                ThreadPreferenceActivity::class.java
            )
        )
    }

    fun openPrivacySettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                PersonalDataProcessingPrefActivity::class.java
            )
        ) { logSettingsClick(activity, "prefs_key_appearance_personal_data_processing") }
    }

    fun openThemePicker(activity: Activity): Navigation {
        val intent = Intent(activity, ThemePickerActivity::class.java)
        return StartActivityNavigator(activity, intent)
        { logSettingsClick(activity, "prefs_key_theme_picker") }
    }

    /**
     * Needs a FragmentActivity rather than a plain Activity. The dialog is shown first, and the
     * click is logged right after show is called.
     */
    fun openRateApp(activity: FragmentActivity): Navigation {
        return object : Navigation {
            override fun navigate() {
                (RateTheAppDialog.newInstance(true)).show(activity.fragmentManager, "RateTheApp")
                logSettingsClick(activity, "rate_app")
            }
        }
    }

    /**
     * Returns NavigationWithId instead of Navigation, so the caller must pass the id of the chosen
     * menu item.
     */
    fun openSharing(activity: Activity): NavigationWithId {
        return object : NavigationWithId {
            override fun navigate(@IdRes selectedItemId: Int) {
                // A fresh SharingPreferenceNavigator is created on every call, so nothing carries
                // over between shares.
                val sharingPreferenceNavigator = SharingPreferenceNavigator(activity)
                // An id that matches none of the three branches does nothing here, yet the click
                // is still logged as "share" below.
                when (selectedItemId) {
                    R.id.share_email -> sharingPreferenceNavigator.shareToMail()
                    R.id.share_sms -> sharingPreferenceNavigator.shareBySms()
                    R.id.share_app -> sharingPreferenceNavigator.shareToFacebook();
                }
                logSettingsClick(activity, "share")
            }
        }
    }

    fun openAbout(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                AboutActivity::class.java
            )
        )
    }

    /**
     * The receiving screen gets the preference key "push", its title and the default from
     * R.bool.push_preference_default, and all three are fixed when the Navigation is built.
     */
    fun openNotifications(activity: Activity): Navigation {
        val intent = Intent(activity, PushSettingsActivity::class.java)
            .putExtra("extra_key", "push")
            .putExtra("extra_title", activity.getString(R.string.mapp_set_notif))
            .putExtra(
                "extra_default_value",
                activity.resources.getBoolean(R.bool.push_preference_default)
            )
        return StartActivityNavigator(activity, intent) { logSettingsClick(activity, "push") }
    }

    fun openSoundSettings(activity: Activity): Navigation {
        return StartActivityNavigator(
            activity,
            Intent(
                activity,
                SoundSettingsActivity::class.java
            )
        ) { logSettingsClick(activity, "sound_settings") }
    }

    /**
     * The theme is applied only when navigate runs. If applyNewTheme returns false, nothing else
     * happens and no analytics event is sent. This entry reports through sendDarkThemeAnalytic
     * instead of logSettingsClick.
     */
    fun openDarkTheme(activity: Activity): Navigation {
        return object : Navigation {
            override fun navigate() {
                val darkThemeUtils = DarkThemeUtils(activity)
                if (darkThemeUtils.applyNewTheme()) {
                    // Restart the main screen so the new theme takes effect
                    activity.startActivity(
                        Intent(
                            activity,
                            SlideStackActivity::class.java,
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                    // Runs after the restart is requested. The setting is read again inside
                    // getThemeForAnalytics, so the reported value is the theme that was just
                    // applied.
                    val analytics = MailAppDependencies.analytics(activity)
                    analytics.sendDarkThemeAnalytic(getThemeForAnalytics(activity))
                }
            }

            /**
             * Maps the stored setting to an analytics label: LIGHT gives "light", DARK gives
             * "dark", and any other value falls through to "system".
             */
            private fun getThemeForAnalytics(activity: Activity): String {
                val setting = DarkThemeUtils(activity).readSetting()
                return when (setting) {
                    DarkThemeUtils.DarkThemeSetting.LIGHT -> "light"
                    DarkThemeUtils.DarkThemeSetting.DARK -> "dark"
                    else -> "system"
                }
            }
        }
    }

    /**
     * Branches on stored state at navigate time, not at build time. With a PIN enabled the user
     * must validate it first; otherwise the protection screen opens directly.
     */
    fun openPinSettings(activity: Activity): Navigation {
        return object : Navigation {
            override fun navigate() {
                if (ProtectionSettingsActivity.isPinEnabled(activity)) {
                    // Started for a result, so the outcome returns to this activity's
                    // onActivityResult under VALIDATE_PIN_BEFORE_ENTER_SETTINGS. The title extra
                    // is the Int resource id R.string.pin_protection, not the resolved text.
                    activity.startActivityForResult(
                        Intent(activity, PinChangeActivity::class.java)
                            .setAction("action_validate_pin")
                            .putExtra(
                                "pin_change_extra_key_title",
                                R.string.pin_protection
                            ),
                        RequestCode.VALIDATE_PIN_BEFORE_ENTER_SETTINGS.id()
                    )
                } else {
                    val intent = Intent(activity, ProtectionSettingsActivity::class.java)
                    val manager = CommonDataManager.from(activity)
                    // This branch does not use StartActivityNavigator, so it attaches the login
                    // itself. It requires an active login: if getActiveLogin returns null, the !!
                    // throws NullPointerException before the screen starts.
                    val userName = manager.getActiveLogin()!!
                    activity.startActivity(intent.putExtra("account_login", userName))
                }
                // Runs in both branches, after the start request.
                logSettingsClick(activity, "unknown")
            }
        }
    }
}

/**
 * Shared by every entry that logs a click. The first argument to clickSettingsItemAction is always
 * false here, and only the name varies.
 */
private fun logSettingsClick(activity: Activity, settingsName: String) {
    MailAppDependencies.analytics(activity)
        .clickSettingsItemAction(false, settingsName)
}
