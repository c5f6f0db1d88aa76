/*
 * Supplies a portal widget with the mail accounts on the device and opens app screens from it. The
 * account list is rebuilt from dataManager on each read. Each open method builds an intent and
 * starts it from the application context with CLEAR_TOP and NEW_TASK. NEW_TASK is required when an
 * activity is started from a non-activity context.
 */
package ru.pelraro.logic.content.impl

import android.content.Context
import android.content.Intent
import com.my.mail.R
import ru.pelraro.imageloader.AvatarUrlCreator
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.search.portalwidget.PortalWidgetMailAccountData
import ru.pelraro.search.portalwidget.PortalWidgetMailCallback
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator

class PortalWidgetMailCallbackImpl(
        private val applicationContext: Context,
        private val avatarUrlCreator: AvatarUrlCreator,
        private val dataManager: CommonDataManager
) : PortalWidgetMailCallback {

    /**
     * Nothing is cached: every read queries dataManager and the avatar creator again. The order
     * follows allAccounts, and position comes from getAccountIndex.
     */
    override val accounts: List<PortalWidgetMailAccountData>
        get() {
            val profiles = dataManager.allAccounts
            val result = ArrayList<PortalWidgetMailAccountData>()
            for (profile in profiles) {
                val login = profile.login
                val name = dataManager.getAccountFullName(login)
                // Avatar size in pixels, read from a dimension resource, so that the avatar URL is
                // requested for that size.
                val size = applicationContext.resources.getDimensionPixelSize(R.dimen.default_avatar_size)
                val avatar = avatarUrlCreator.getAvatarUrl(login, null, size)
                val position = dataManager.getAccountIndex(login)
                // The notifications flag is filled from isAccountLinked.
                val isNotificationsEnabled = dataManager.isAccountLinked(login)
                result.add(PortalWidgetMailAccountData(login, name, avatar, position, isNotificationsEnabled))
            }
            return result
        }

    override fun openNewMail() {
        // CLEAR_TOP finishes any activities above an existing instance of the target in its task,
        // so the compose screen comes to the front.
        val intent = WriteActivity.createIntent(applicationContext, R.string.action_new_mail)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        applicationContext.startActivity(intent)
    }

    override fun openSharing() {
        // Builds the intent through createIntent with ACTION_SEND. setClass then redirects it to
        // SharingActivity and keeps the action and extras that createIntent set.
        val intent = WriteActivity.createIntent(applicationContext, Intent.ACTION_SEND)
                .setClass(applicationContext, SharingActivity::class.java)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // EXTRA_EMAIL holds recipient addresses. The current mailbox login is put in as the only
        // address.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(dataManager.mailboxContext.profile.login))
        // Marks the new email as opened by the OTHER way.
        WriteActivity.putWayToOpen(intent, WayToOpenNewEmail.OTHER)
        applicationContext.startActivity(intent)
    }

    override fun openAccountMessages(accountLogin: String) {
        // The Navigator found through Locator builds the intent for the messages-folder action.
        // The account extra added below names the account to open.
        val intent = Locator.from(applicationContext).locate(Navigator::class.java).createActionIntent(R.string.action_open_messages_folder)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("account", accountLogin)
        applicationContext.startActivity(intent)
    }

    override fun openSplashScreen() {
        // Opens the splash screen directly by class, without going through Navigator.
        val intent = Intent(applicationContext, SplashScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        applicationContext.startActivity(intent)
    }
}
