/*
 * A first sign-in is run from the launcher intent. The splash screen starts MailRuLoginActivity,
 * and signIn() types the login, moves to the password step and submits with the IME done action.
 * It then waits until the server has seen the sign-in request. AuthEndpoints and MailboxStore are
 * registered on a per-test MailApi rule server, so each test starts with an empty request log. The
 * success test checks the stored account and profile, the request's experiment query and the
 * tracker events, then opens SlideStackActivity and waits for the inbox list. The failure test
 * checks the error and that no account was added.
 */
package ru.pelraro.ui.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.my.mail.R
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.stub.AuthEndpoints
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment

/** A new user's start from the launcher: the login screen, the two-step sign-in against the mail API stand-in, the mail. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi()
    /**
     * The same store answers the mail list later, so messages put here appear in the inbox.
     */
    private val store = MailboxStore.serve(mailApi.server)

    init {
        AuthEndpoints.serve(mailApi.server).run {
            addAccount("ann@my.com", "token-ann", "password", false, false)
            // These values are what the success test reads back, including the full name "Ann Lee"
            // and the IMAP transport type.
            setPassword("ann@my.com", "secret", "Ann", "Lee", "IMAP")
        }
    }

    /** The launcher's screen with no account on the device, then the login and the password typed in. */
    private fun signIn(password: String): MailRuLoginActivity {
        // The !! requires the manifest to declare a launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup()
        val login = Robolectric.buildActivity(MailRuLoginActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup().get()
        splash.destroy() // the finished splash goes, as on a device (else a later test's night mode recreates it)
        login.findViewById<EditText>(R.id.login).setText("ann@my.com")
        login.findViewById<View>(R.id.next).performClick()
        // The done action submits the password without a button click.
        login.findViewById<EditText>(R.id.password).apply { setText(password) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Only the request is awaited, not its reply, so each caller still waits for the outcome
        // it checks.
        awaitMain("the sign-in's answer") { mailApi.server.requests.any { it.path == "/api/v1/user/auth/signin" } }
        return login
    }

    @Test
    fun theLauncherOpensTheLoginScreenWhoseTwoStepsSignInAndTheMailScreenListsTheInbox() {
        // One message in folder 0 is put before signing in, so the inbox ends with exactly one
        // item.
        store.put("""{"id":"m1","folder":0,"subject":"Welcome, Ann","date":1}""")
        // The baseline lets earlier tests' tracker events be dropped.
        val events = MyTracker.getEvents().size
        val login = signIn("secret")
        awaitMain("the mail screen") { shadowOf(login).peekNextStartedActivity() != null }

        val data = CommonDataManager.from(app)
        val account = Account("ann@my.com", "com.my.mail")
        assertEquals("secret", AccountManager.get(app).getPassword(account))
        assertEquals("token-ann", AccountManager.get(app).peekAuthToken(account, "access_token"))
        assertEquals("ann@my.com", data.currentLogin)
        assertEquals("Ann Lee", data.getAccountFullName("ann@my.com"))
        assertEquals(MailboxProfile.TransportType.IMAP, data.getAccount("ann@my.com").transportType)
        // single() also asserts that the sign-in was sent exactly once.
        val request = mailApi.server.requests.single { it.path == "/api/v1/user/auth/signin" }
        assertEquals("Experiment_simple_signin", request.query["ExperimentID"])
        // Filtering keeps only the login events and the password view, in the order they were
        // tracked.
        assertEquals(listOf("loginView", "loginActionCheck", "passAuthView", "loginActionSignIn"),
            MyTracker.getEvents().drop(events).map { it.name }.filter { it.startsWith("login") || it == "passAuthView" })

        val mail = Robolectric.buildActivity(SlideStackActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // The list adapter is reached through the HeadersAccessorFragment's controller.
        val list = (mail.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment).controller.adapter
        // The inbox fills asynchronously, so its single item is awaited.
        awaitMain("ann's inbox") { list.itemCount == 1 }
        assertEquals("Welcome, Ann", (list.getItemAt(0) as MailThreadRepresentation).subject)
    }

    @Test
    fun aWrongPasswordKeepsTheLoginScreenWithItsErrorAndAddsNoAccount() {
        val events = MyTracker.getEvents().size
        val login = signIn("wrong")
        val password = login.findViewById<EditText>(R.id.password)
        awaitMain("the error") { password.error != null }
        // A wrong password shows the generic error string on the password field.
        assertEquals(app.getString(R.string.error), password.error.toString())
        assertFalse(login.isFinishing)
        // A null Intent means the failed sign-in started no activity.
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.my.mail").size)
        // The last login event names the invalid login or password error.
        assertEquals("loginErrorInvalidLoginOrPassword", MyTracker.getEvents().drop(events).last { it.name.startsWith("login") }.name)
    }
}
