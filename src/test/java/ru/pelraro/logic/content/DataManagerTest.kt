/*
 * Checks that CommonDataManager, the same instance Locator returns for DataManager, reads its
 * accounts from AccountManager, keeps a current login, tells context listeners of each switch and
 * stores and checks a PIN. The single test runs these steps in order, each on the state the
 * previous step left.
 */
package ru.pelraro.logic.content

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.settings.pin.CheckPinStatus
import ru.pelraro.ui.fragments.settings.pin.PinCode
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val accounts = shadowOf(AccountManager.get(app))

    @Test
    fun accountsSelectionAndPinComeFromAccountManager() {
        val dm = CommonDataManager.from(app)
        assertTrue(dm === Locator.locate(app, DataManager::class.java))
        assertFalse(dm.hasAccounts())
        assertNull(dm.mailboxContext.profile)

        accounts.addAccount(Account("a@my.com", "com.my.mail"))
        accounts.addAccount(Account("b@my.com", "com.my.mail"))
        accounts.addAccount(Account("other@x.com", "com.other"))
        // Accounts of other types are left out; with no choice made yet, the first listed account
        // is current.
        assertEquals(listOf("a@my.com", "b@my.com"), dm.accounts.map { it.login })
        assertEquals("a@my.com", dm.currentLogin)

        val contexts = mutableListOf<String?>()
        // Records the login of every new mailbox context the manager announces.
        dm.addContextListener { contexts.add(it.profile?.login) }
        dm.setCurrentLogin("b@my.com")
        assertEquals("b@my.com", dm.mailboxContext.profile.login)
        // The selected account goes: the first one is current again.
        AccountManager.get(app).removeAccountExplicitly(Account("b@my.com", "com.my.mail"))
        // The removal reaches the manager through the main looper, so it is idled before the
        // recorded contexts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("b@my.com", "a@my.com"), contexts)

        assertFalse(dm.isPinEnabled)
        // Before setPin the storage answers NOT_SET.
        assertEquals(CheckPinStatus.NOT_SET, dm.pinStorage.checkPin(PinCode("1234")))
        dm.setPin(PinCode("1234")) { }
        val checked = mutableListOf<CheckPinStatus>()
        // The callback receives a value whose call hands the status to a CheckPinListener;
        // statuses land in call order, ACCEPTED for the stored PIN and DECLINED for 0000.
        dm.checkPin(PinCode("1234")) { it.call(DataManager.CheckPinListener { s -> checked.add(s) }) }
        dm.checkPin(PinCode("0000")) { it.call(DataManager.CheckPinListener { s -> checked.add(s) }) }
        assertTrue(dm.isPinEnabled)
        assertEquals(listOf(CheckPinStatus.ACCEPTED, CheckPinStatus.DECLINED), checked)
    }
}
