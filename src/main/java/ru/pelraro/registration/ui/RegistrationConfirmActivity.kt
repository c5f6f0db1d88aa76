/*
 * Confirms the sign-up that the registration form started and signs the new account in. onCreate
 * applies the auth design before super.onCreate, shows the phone field only when the extras ask
 * for it, and wires the confirm button. confirmSignUp sends ConfirmSignUpCmd with the login and
 * password from the extras. On success, addAccount stores the returned account and replaces the
 * task with the mail screen.
 */
package ru.pelraro.registration.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.registration.request.ConfirmSignUpCmd
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.universal.authDesign.AuthDesignFactory
import ru.pelraro.ui.auth.universal.authDesign.LeelooScreenBackground
import ru.pelraro.utils.Locator

/**
 * Finishes a registration with the form's data from the extras: the phone is asked for when the
 * sign-up verifies it through libverify ("need_use_lib_verify"); "Confirm" confirms the sign-up,
 * keeps the new account (password, names, access token) in the AccountManager, selects it and
 * opens the mail screen in place of the sign-in screens.
 */
class RegistrationConfirmActivity : AppCompatActivity() {

    private lateinit var phone: EditText
    private lateinit var confirm: View

    override fun onCreate(savedInstanceState: Bundle?) {
        val design = AuthDesignFactory(this).createDesign()
        // The theme is applied before super.onCreate so that the views created from here on use
        // it.
        design.applyTheme()
        super.onCreate(savedInstanceState)
        LeelooScreenBackground.setUpActivity(this)
        setContentView(design.getConfirmPhoneLayoutId())
        design.setupBackground()
        phone = findViewById(R.id.reg_phone)
        // The field stays gone unless the extra is true; a missing extra counts as false.
        phone.visibility = if (intent.getBooleanExtra("need_use_lib_verify", false)) View.VISIBLE else View.GONE
        confirm = findViewById(R.id.reg_confirm)
        confirm.setOnClickListener { confirmSignUp() }
    }

    private fun confirmSignUp() {
        // Disabled while the request runs, so repeated taps send only one confirmation; it is
        // re-enabled only on failure.
        confirm.isEnabled = false
        // A hidden field gives null, which leaves the phone out of the request. A shown but empty
        // field sends an empty string.
        val phoneNumber = if (phone.visibility == View.VISIBLE) phone.text.toString().trim() else null
        ConfirmSignUpCmd(this, ConfirmSignUpCmd.Params(intent.getStringExtra("login"), intent.getStringExtra("password"), phoneNumber))
            .execute(Locator.locate(this, RequestArbiter::class.java))
            .observeResult(Schedulers.mainThread()) { status ->
                if (status is CommandStatus.OK<*>) {
                    // On success the activity finishes inside addAccount, so the button stays
                    // disabled.
                    addAccount(status.data as ConfirmSignUpCmd.Result)
                } else {
                    confirm.isEnabled = true
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun addAccount(result: ConfirmSignUpCmd.Result) {
        CommonDataManager.from(this).addSignedInAccount(result.login, intent.getStringExtra("password"), intent.getStringExtra("first_name"),
            intent.getStringExtra("last_name"), result.accessToken, MailboxProfile.TransportType.HTTP)
        // NEW_TASK together with CLEAR_TASK removes the sign-in screens underneath, so Back does
        // not return to them.
        startActivity(Intent(this, SlideStackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
