/*
 * Builds list-row interactors whose click is reported to the mail app analytics, while storing the
 * value is left to ListItemInteractorImpl. The factory supplies the analytics and preferences, and
 * the nested class overrides only click.
 */
package ru.pelraro.settings

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.settings.items.ItemsInteractorFactoryImpl
import ru.pelraro.settings.items.list.ListItemInteractor
import ru.pelraro.settings.items.list.ListItemInteractorImpl

/** List rows whose click is reported as a settings item click, under the row's preference key. */
class ListItemInteractorWithAnalyticsFactory(private val fragment: Fragment) : ItemsInteractorFactoryImpl(fragment) {

    override fun createListItemInteractor(prefKey: String, defaultValue: String): ListItemInteractor {
        val analytics = MailAppDependencies.analytics(fragment.context)
        // Obtained under the wrapper class and prefKey, which is a different key from the base
        // factory's ListItemInteractorImpl for the same preference.
        return getInteractorObtainer().obtain(ListItemInteractorWithAnalytics::class.java, prefKey) {
            ListItemInteractorWithAnalytics(getPreferences(), prefKey, defaultValue, analytics)
        }
    }

    class ListItemInteractorWithAnalytics(
        sharedPref: SharedPreferences,
        private val prefKey: String,
        defaultValue: String,
        private val analytics: MailAppAnalytics
    ) : ListItemInteractorImpl(sharedPref, prefKey, defaultValue) {

        override fun click() {
            // Reports with false and the row's preference key; the base click is not called.
            analytics.clickSettingsItemAction(false, prefKey)
        }
    }
}
