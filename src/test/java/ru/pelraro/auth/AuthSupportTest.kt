package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.net.Uri
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.auth.AccountAuthStatusRequestCmd
import ru.pelraro.logic.auth.AccountAuthType
import ru.pelraro.logic.experiment.LoginExperiment
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.stub.AuthEndpoints
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class AuthSupportTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi()

    @Test
    fun authTypePerLoginComesFromTheServer() {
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

        val cmd = AccountAuthStatusRequestCmd(tokens.keys.map { MailboxProfile(it) }, app)
        val result = cmd.execute(Locator.locate(app, RequestArbiter::class.java)).obtainResult()
        assertEquals(
            mapOf("p@my.com" to AccountAuthType.PASSWORD, "s@my.com" to AccountAuthType.SMS,
                "n@my.com" to AccountAuthType.ACCOUNT_UNSUPPORTED, "x@my.com" to AccountAuthType.ACCOUNT_UNSUPPORTED),
            (result as ExecutionResult.Success).value)
    }

    @Test
    fun simpleSignInExperimentSwitchesTheScreenAndAddsItsParams() {
        val events = MyTracker.getEvents().size
        app.getSharedPreferences("experiments", Context.MODE_PRIVATE).edit()
            .putBoolean("Experiment_simple_signin_hotmail", true).commit()
        val activity = Robolectric.buildActivity(MailRuLoginActivity::class.java).setup().get()
        assertTrue(activity.isSimpleSignIn)
        assertEquals("experimentSimpleSignin{p0=true}", MyTracker.getEvents().drop(events).single { it.name.startsWith("experiment") }.toString())

        val uri = Uri.parse("https://h/").buildUpon().also { LoginExperiment().appendExperimentParams(app, it) }.build()
        assertEquals("Experiment_simple_signin", uri.getQueryParameter("ExperimentID"))
        assertEquals("true", uri.getQueryParameter("isExperiment"))

        Locator.locate(app, Analytics::class.java).loginSelectService("gmail")
        assertEquals("loginActionSelectService{p0=gmail}", MyTracker.getEvents().last().toString())
    }
}
