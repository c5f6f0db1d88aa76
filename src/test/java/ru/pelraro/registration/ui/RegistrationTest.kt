/*
 * A registration is walked through real activities. The login screen's create-account link starts
 * RegistrationActivity, the form's submit button starts RegistrationConfirmActivity, and
 * confirming with a phone number starts SlideStackActivity. Each activity is built from the Intent
 * its predecessor started. awaitMain waits for each start, because the form and confirm steps
 * answer only after server calls. The MailApi rule's server, with AuthEndpoints registered, serves
 * those calls. The end state is read from AccountManager and CommonDataManager.
 */
package ru.pelraro.registration.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.view.View
import android.widget.EditText
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.AuthEndpoints
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity

/** A registration from the login screen's link to the new account, against the mail API stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi()
    /**
     * The endpoints are registered per test instance on the rule's server, so each test starts
     * with its own sign-up state.
     */
    private val auth = AuthEndpoints.serve(mailApi.server).apply { setLibverify(true) }

    @Test
    fun theLoginScreensLinkRegistersAFreeNameWhoseConfirmationWithThePhoneAddsTheAccountAndOpensTheMailScreen() {
        val login = Robolectric.buildActivity(MailRuLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.create_account).performClick()
        // nextStartedActivity consumes the recorded Intent, which is why it is read only once per
        // screen.
        val form = Robolectric.buildActivity(RegistrationActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        mapOf(R.id.reg_login to "fresh", R.id.reg_password to "secret1", R.id.reg_first_name to "Ann", R.id.reg_last_name to "Lee")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        form.findViewById<View>(R.id.reg_create).performClick()
        // peekNextStartedActivity leaves the Intent in place, so the next step can still take it.
        awaitMain("the confirmation screen") { shadowOf(form).peekNextStartedActivity() != null }

        val confirm = Robolectric.buildActivity(RegistrationConfirmActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val phone = confirm.findViewById<EditText>(R.id.reg_phone)
        assertEquals(View.VISIBLE, phone.visibility)
        phone.setText("+15550100")
        confirm.findViewById<View>(R.id.reg_confirm).performClick()
        awaitMain("the mail screen") { shadowOf(confirm).peekNextStartedActivity() != null }

        // The started Intent names its target explicitly, so component is not null.
        assertEquals(SlideStackActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
        assertTrue(confirm.isFinishing)
        val account = Account("fresh@my.com", "com.my.mail")
        val accounts = AccountManager.get(app)
        // Exactly one account of the app's type exists after the confirmation.
        assertEquals(listOf(account), accounts.getAccountsByType("com.my.mail").toList())
        assertEquals("secret1", accounts.getPassword(account))
        assertNotNull(accounts.peekAuthToken(account, "access_token"))
        val data = CommonDataManager.from(app)
        assertEquals("fresh@my.com", data.currentLogin)
        assertEquals("Ann Lee", data.getAccountFullName("fresh@my.com"))
        // A second signUp for the same login returns null once the registration has gone through.
        assertEquals(null, auth.signUp("fresh"))
    }
}
