/*
 * Maps each information item to a row. Three rows pair a title with a settings navigator
 * destination through the shared item factory, and the sharing row builds its own popup. The
 * interactor is a fixed list of all items.
 */
package ru.pelraro.ui.fragments.settings.information

import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.PredefinedSettingsInteractor
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator

/** The sharing row offers the ways to share (mail, SMS, another app) in a menu; the pick is the sharing's navigation. */
class InformationSettingsCreator(val fragment: Fragment) : SettingsScreen.Creator<InformationSettingsItems> {
    override fun createView(item: InformationSettingsItems): View {
        val layoutInflater = fragment.layoutInflater
        val activity = fragment.requireActivity()
        // There is no else branch, so a new InformationSettingsItems constant fails to compile
        // here until it gets a row.
        return when (item) {
            InformationSettingsItems.ABOUT ->
                SettingsItems.createItem(fragment, SettingsNavigator().openAbout(activity), layoutInflater, R.string.about_title)
            InformationSettingsItems.HELP ->
                SettingsItems.createItem(fragment, SettingsNavigator().openHelp(activity), layoutInflater, R.string.help_title)
            InformationSettingsItems.RATE_APP ->
                SettingsItems.createItem(fragment, SettingsNavigator().openRateApp(activity), layoutInflater, R.string.rate_app_settings_title)
            InformationSettingsItems.SHARING -> {
                // Made once when the row is built and reused by every menu pick.
                val sharing = SettingsNavigator().openSharing(activity)
                SettingsItems.row(layoutInflater, fragment.getString(R.string.share_app_settings_title)).apply {
                    setOnClickListener { row ->
                        PopupMenu(activity, row).apply {
                            inflate(R.menu.share_app)
                            // Passes the picked item's id to the sharing navigation and returns
                            // true to mark the click as handled.
                            setOnMenuItemClickListener { sharing.navigate(it.itemId); true }
                        }.show()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<InformationSettingsItems> =
        interactorObtainer.obtain(PredefinedSettingsInteractor::class.java) {
            // Lists ABOUT, HELP, RATE_APP and SHARING in declaration order.
            PredefinedSettingsInteractor(InformationSettingsItems.values().toList())
        } as SettingsInteractor<InformationSettingsItems>
}
