/*
 * Shows the registration fragment inside a plain activity and presses create against sign-up
 * endpoints served on the rule's server. An empty form gives one error per field. A login already
 * registered gives a single error and starts nothing. A free login opens the confirmation screen
 * with the verification flag set. Finally it taps the agreement link and checks the link's base
 * URL and its sign-up query parameters.
 */
package ru.pelraro.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.registration.ui.RegistrationConfirmActivity
import ru.pelraro.stub.AuthEndpoints

/** The registration form against the mail API stand-in's sign-up endpoints. */
@RunWith(RobolectricTestRunner::class)
class RegistrationLibverifyFragmentTest {
    @get:Rule val mailApi = MailApi()
    /**
     * The taken account is added when the test instance is built, so it exists before the first
     * create.
     */
    private val auth = AuthEndpoints.serve(mailApi.server).apply { addAccount("taken@my.com", "t1", "password", true, true) }

    @Test
    fun aTakenNameIsAFieldErrorAFreeOneStartsTheConfirmationAndTheAgreementLinkCarriesTheSignupParams() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow makes the fragment's views available straight away for the lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, RegistrationLibverifyFragment()).commitNow()
        fun field(id: Int) = activity.findViewById<EditText>(id)
        // create waits for the progress view to become GONE, for up to 200 rounds of 20 ms (about
        // four seconds), and otherwise fails.
        fun create() {
            activity.findViewById<View>(R.id.reg_create).performClick()
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (activity.findViewById<View>(R.id.reg_progress).visibility == View.GONE) return
                Thread.sleep(20)
            }
            throw AssertionError("no answer")
        }
        // Reads the error_text of every child in the errors container, in order.
        fun errorTexts() = activity.findViewById<ViewGroup>(R.id.errors_container).let { c ->
            (0 until c.childCount).map { c.getChildAt(it).findViewById<TextView>(R.id.error_text).text.toString() }
        }

        create()
        // An empty form yields four errors.
        assertEquals(4, errorTexts().size)
        field(R.id.reg_password).setText("secret1")
        field(R.id.reg_first_name).setText("Ann")
        field(R.id.reg_last_name).setText("Lee")
        // This login is the local part of the account registered above, so the server rejects it.
        field(R.id.reg_login).setText("taken")
        create()
        assertEquals(listOf(activity.getString(R.string.reg_err_email_already_exists)), errorTexts())
        // A rejected login must not open any screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // With the server's libverify setting on, a free login's confirmation screen gets
        // need_use_lib_verify set.
        auth.setLibverify(true)
        field(R.id.reg_login).setText("fresh")
        create()
        val confirm = shadowOf(activity).nextStartedActivity
        assertEquals(RegistrationConfirmActivity::class.java.name, confirm.component!!.className)
        assertEquals("fresh", confirm.getStringExtra("login"))
        assertTrue(confirm.getBooleanExtra("need_use_lib_verify", false))
        // The server stored the form's fields under the new login.
        assertEquals("Ann", auth.signUp("fresh")["first_name"])

        val agreement = activity.findViewById<TextView>(R.id.agreement_text)
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java).single().onClick(agreement)
        val link = Uri.parse(shadowOf(activity).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString)
        // Without its query, the link equals the agreement URL resource; the query adds a
        // 12-character signupid and sent_me_ads=false.
        assertEquals(activity.getString(R.string.reg_agreement_url), link.buildUpon().clearQuery().build().toString())
        assertEquals(12, link.getQueryParameter("signupid")!!.length)
        assertEquals("false", link.getQueryParameter("sent_me_ads"))
    }
}
