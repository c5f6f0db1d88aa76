package ru.pelraro.ui.fragments.mailbox

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.registration.AccountData
import ru.pelraro.registration.ui.RegistrationConfirmActivity
import ru.pelraro.registration.ui.ValueChecker
import ru.pelraro.widget.RegCheckEditText
import ru.pelraro.widget.RegErrorsView

/**
 * The registration form: the new mailbox's name and password and the owner's first and last name,
 * with the agreement text under them. "Create" checks every field (an empty one is marked and
 * listed in the errors), then shows the progress and starts creating the account; the subclass
 * ends it with the confirmation screen or a field's error.
 */
abstract class RegistrationSafetyVerifyMailRuFragment : Fragment() {

    protected val accountData = AccountData()

    private lateinit var fields: List<RegCheckEditText>
    private lateinit var errors: RegErrorsView
    private lateinit var progress: View
    private lateinit var createButton: View

    protected abstract fun getLayoutId(): Int

    protected abstract fun startCreatingAccount()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        fields = listOf(R.id.reg_login, R.id.reg_password, R.id.reg_first_name, R.id.reg_last_name)
            .map { view.findViewById<RegCheckEditText>(it) }
        fields.forEach { it.setValueChecker(ValueChecker { _, value -> value.isNotBlank() }) }
        errors = view.findViewById(R.id.reg_errors)
        progress = view.findViewById(R.id.reg_progress)
        createButton = view.findViewById(R.id.reg_create)
        createButton.setOnClickListener { onCreateClicked() }
        view.findViewById<TextView>(R.id.agreement_text).apply {
            text = HtmlCompat.fromHtml(getString(getLicenseTextResId(), getAgreementUrl()), HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        }
        return view
    }

    private fun onCreateClicked() {
        errors.clearErrors()
        val invalid = fields.filterNot { it.checkValue() }
        fields.forEach { it.setInvalid(it in invalid) }
        if (invalid.isNotEmpty()) {
            invalid.forEach { errors.addError(getString(R.string.reg_err_field_empty, it.hintText)) }
            errors.showErrors()
            return
        }
        accountData.login = fields[0].text.toString().trim()
        accountData.password = fields[1].text.toString()
        accountData.firstName = fields[2].text.toString().trim()
        accountData.lastName = fields[3].text.toString().trim()
        progress.visibility = View.VISIBLE
        createButton.isEnabled = false
        startCreatingAccount()
    }

    protected fun stopProgress() {
        progress.visibility = View.GONE
        createButton.isEnabled = true
    }

    /** Marks the name's field and shows the message as the form's error. */
    protected fun setEmailExistsError(message: String) {
        fields[0].setInvalid(true)
        errors.clearErrors()
        errors.addError(message)
        errors.showErrors()
    }

    protected open fun getLicenseTextResId(): Int = R.string.signup_finish_lisence_agreement_text

    protected open fun getAgreementUrl(): String = getString(R.string.reg_agreement_url)

    /** Starts the confirmation screen, which finishes the registration, with the form's data. */
    protected fun startConfirmationActivity() {
        val intent = Intent(requireContext(), RegistrationConfirmActivity::class.java)
        putExtrasInConfirmationIntent(intent)
        startActivity(intent)
    }

    protected open fun putExtrasInConfirmationIntent(intent: Intent) {
        intent.putExtra("login", accountData.login)
            .putExtra("password", accountData.password)
            .putExtra("first_name", accountData.firstName)
            .putExtra("last_name", accountData.lastName)
            .putExtra("send_me_ads", accountData.isSendMeAds)
    }
}
