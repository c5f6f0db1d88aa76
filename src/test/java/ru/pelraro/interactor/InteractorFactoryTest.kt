/*
 * Tests interactor plumbing on AboutActivity. runWithAccess runs its action only once an account
 * exists, and the current-account interactor follows the login selected in CommonDataManager.
 * openScreen builds a set-up activity with a fragment committed at once and keeps the controller
 * so @After can tear the screen down.
 */
package ru.pelraro.interactor

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import ru.pelraro.interactor.CurrentAccountStateInteractor.AccountInfo
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.fragments.settings.AboutActivity

@RunWith(RobolectricTestRunner::class)
class InteractorFactoryTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers are kept so every opened screen is destroyed after the test.
     */
    private val screens = mutableListOf<ActivityController<AboutActivity>>()

    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    private fun openScreen(): Pair<AboutActivity, Fragment> {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().also { screens += it }.get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        return activity to fragment
    }

    @Test
    fun interactorActionRunsOnlyWithAccess() {
        val (activity, _) = openScreen()
        val events = mutableListOf<String>()
        // The first lambda handles a cancel and returns true, the second a denial, and the last is
        // the action that receives the holder. The test expects "cancelled" without an account,
        // then "ran" with a non-null holder, and never "denied".
        val run = { activity.interactorAccessor.runWithAccess({ events += "cancelled"; true }, { events += "denied" }) {
            events += if (it != null) "ran" else "no holder"
        } }
        run()
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        run()
        assertEquals(listOf("cancelled", "ran"), events)
    }

    @Test
    fun currentAccountHeaderFollowsTheSelectedAccount() {
        val manager = AccountManager.get(app)
        for ((login, first) in listOf("a@my.com" to "Ann", "b@my.com" to "Bob")) {
            val account = Account(login, "com.my.mail")
            shadowOf(manager).addAccount(account)
            manager.setUserData(account, "account_key_first_name", first)
            manager.setUserData(account, "account_key_last_name", "Smith")
        }
        val (activity, fragment) = openScreen()
        val header = InteractorFactoryCreator.createInteractorFactory(activity, InteractorObtainers.with(fragment),
            activity.interactorAccessor).createCurrentAccountStateInteractor()
        header.refreshAccountInfo()
        // The value is read without draining the looper, so refreshAccountInfo must set it
        // synchronously.
        assertEquals(AccountInfo("a@my.com", "Ann", "Smith"), header.accountInfoChannel.value)
        // Switching the login reaches the channel only after the main looper runs.
        CommonDataManager.from(app).setCurrentLogin("b@my.com")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AccountInfo("b@my.com", "Bob", "Smith"), header.accountInfoChannel.value)
    }
}
