/*
 * Checks the PortalWidgetMailCallback that Locator provides: the account rows it gives the widget
 * and the screens its open calls start. Two accounts are added, the first with a first name and
 * the second marked inactive, and the expected PortalWidgetMailAccountData rows are built with the
 * same AvatarUrlCreator call and default avatar size. Each open call is followed by reading
 * Robolectric's next started activity. The account messages intent is also run through
 * SlideStackActivity to see the current login switch.
 */
package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.my.mail.R
import ru.pelraro.MailApi
import ru.pelraro.imageloader.AvatarUrlCreator
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.search.portalwidget.PortalWidgetMailAccountData
import ru.pelraro.search.portalwidget.PortalWidgetMailCallback
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class PortalWidgetMailCallbackTest {

    companion object {
        /**
         * A class rule, so one MailApi serves the class.
         */
        @ClassRule @JvmField val mailApi = MailApi()
    }

    @Test
    fun widgetGetsTheAccountsAndOpensTheMailScreens() {
        val app = RuntimeEnvironment.getApplication()
        val manager = AccountManager.get(app)
        for (login in listOf("a@my.com", "b@my.com")) shadowOf(manager).addAccount(Account(login, "com.my.mail"))
        manager.setUserData(Account("a@my.com", "com.my.mail"), "account_key_first_name", "Ann")
        CommonDataManager.from(app).setAccountActive("b@my.com", false)
        val widget = Locator.locate(app, PortalWidgetMailCallback::class.java)

        val size = app.resources.getDimensionPixelSize(R.dimen.default_avatar_size)
        val avatar = { login: String -> AvatarUrlCreator(app).createUrl(login, login, size) }
        // Rows keep account order with indexes 0 and 1; without a first name the login stands as
        // the name, and the last field is false for the account set inactive.
        assertEquals(listOf(PortalWidgetMailAccountData("a@my.com", "Ann", avatar("a@my.com"), 0, true),
            PortalWidgetMailAccountData("b@my.com", "b@my.com", avatar("b@my.com"), 1, false)), widget.accounts)

        val started = shadowOf(app)
        widget.openNewMail()
        started.nextStartedActivity.let {
            assertEquals(WriteActivity::class.java.name, it.component!!.className)
            assertEquals(app.getString(R.string.action_new_mail), it.action)
        }
        widget.openSharing()
        started.nextStartedActivity.let {
            assertEquals(SharingActivity::class.java.name, it.component!!.className)
            assertArrayEquals(arrayOf("a@my.com"), it.getStringArrayExtra(Intent.EXTRA_EMAIL))
        }
        widget.openAccountMessages("b@my.com")
        started.nextStartedActivity.let {
            // The intent is resolved through the package manager rather than read by component, so
            // an implicit intent passes as long as it resolves to SlideStackActivity.
            assertEquals(SlideStackActivity::class.java.name, app.packageManager.resolveActivity(it, 0)!!.activityInfo.name)
            Robolectric.buildActivity(SlideStackActivity::class.java, it).setup().pause().stop().destroy()
            assertEquals("b@my.com", CommonDataManager.from(app).currentLogin)
        }
        // a meta thread's folder opens the same way
        val metaFolder = Intent(app.getString(R.string.action_open_meta_thread_folder)).setPackage(app.packageName)
            .putExtra("extra_meta_thread_folder", -101L)
        // The extra -101 has to arrive unchanged as the folder argument of the mail list fragment.
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java, metaFolder).setup()
        assertEquals(-101L, screen.get().supportFragmentManager.findFragmentById(R.id.mail_list)!!.requireArguments().getLong("folder"))
        screen.pause().stop().destroy()
        // The splash call is checked by component only.
        widget.openSplashScreen()
        assertEquals(SplashScreenActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }
}
