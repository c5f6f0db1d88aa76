package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.my.mail.R
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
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
import ru.pelraro.stub.AuthEndpoints
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.fragments.settings.AuthTypePreferenceActivity
import ru.pelraro.ui.fragments.settings.security.SecuritySettingsActivity

@RunWith(RobolectricTestRunner::class)
class AuthSupportTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi()

    @Test
    fun theSecuritySettingsAuthTypeRowShowsEachAccountsSignInTypeFromTheServer() {
        val auth = AuthEndpoints.serve(mailApi.server)
        auth.addAccount("p@my.com", "tp", "password", true, true)
        auth.addAccount("s@my.com", "ts", "sms", true, true)
        auth.addAccount("n@my.com", "tn", "sms", true, false)
        val tokens = mapOf("p@my.com" to "tp", "s@my.com" to "ts", "n@my.com" to "tn", "x@my.com" to "stale")
        tokens.forEach { (login, token) ->
            val account = Account(login, "com.my.mail")
            AccountManager.get(app).addAccountExplicitly(account, null, null)
            AccountManager.get(app).setAuthToken(account, "access_token", token)
        }

        val security = Robolectric.buildActivity(SecuritySettingsActivity::class.java).setup().get()
        val rows = security.findViewById<ViewGroup>(R.id.container).children
        // Clicks the row whose title is the auth type title. The activity it starts is then built
        // from the recorded intent.
        rows.single { it.findViewById<TextView>(R.id.settings_item_title).text == app.getString(R.string.auth_type_preference_title) }.performClick()
        val screen = Robolectric.buildActivity(AuthTypePreferenceActivity::class.java, shadowOf(security).nextStartedActivity).setup().get()
        val shown = screen.findViewById<ViewGroup>(R.id.container)
        // The rows are filled asynchronously, so the main looper is run until all four logins are
        // shown.
        awaitMain("the four logins") { shown.childCount == 4 }
        // Expected in the accounts' insertion order, each as "login summary".
        assertEquals(listOf("p@my.com" to R.string.auth_type_password, "s@my.com" to R.string.auth_type_sms,
            "n@my.com" to R.string.auth_type_unsupported, "x@my.com" to R.string.auth_type_unsupported).map { (l, t) -> "$l ${app.getString(t)}" },
            shown.children.map { "${it.findViewById<TextView>(R.id.settings_item_title).text} ${it.findViewById<TextView>(R.id.settings_item_summary).text}" }.toList())
    }

    @Test
    fun simpleSignInExperimentSwitchesTheScreen() {
        // The event count before the screen opens, so only this test's events are looked at.
        val events = MyTracker.getEvents().size
        // The experiment flag is committed before the activity is created.
        app.getSharedPreferences("experiments", Context.MODE_PRIVATE).edit()
            .putBoolean("Experiment_simple_signin_hotmail", true).commit()
        val activity = Robolectric.buildActivity(MailRuLoginActivity::class.java).setup().get()
        assertTrue(activity.isSimpleSignIn)
        // Among the new events exactly one starts with "experiment", and it carries p0=true.
        assertEquals("experimentSimpleSignin{p0=true}", MyTracker.getEvents().drop(events).single { it.name.startsWith("experiment") }.toString())
    }
}
