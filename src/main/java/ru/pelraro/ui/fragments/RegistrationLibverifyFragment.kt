/*
 * Registers a new account and then starts the confirmation step. startCreatingAccount runs
 * RegMailRuCmd and waits for its result on the main thread. If the name check says the email
 * already exists, it shows an error. Otherwise it stores the server's libverify flag, which
 * putExtrasInConfirmationIntent copies into the confirmation intent, and calls
 * startConfirmationActivity. Links in the agreement text are rewired so that a tap opens the link
 * with signup query parameters added. The result of that screen is read back in onActivityResult
 * to update accountData.isSendMeAds. The configuration repository chooses the new-design texts and
 * the agreement URL.
 */
package ru.pelraro.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.cmd.server.RegMailRuCmd
import ru.pelraro.mailbox.cmd.CompleteObserver
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.registration.request.GetAltEmailByNameCmd
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.auth.universal.authDesign.AuthDesignFactory
import ru.pelraro.ui.fragments.mailbox.RegistrationSafetyVerifyMailRuFragment
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator
import ru.pelraro.utils.RandomStringGenerator

@LogConfig(logLevel = Level.V, logTag = "RegistrationLibverifyFragment")
open class RegistrationLibverifyFragment : RegistrationSafetyVerifyMailRuFragment() {

    /**
     * Set only from a completed RegMailRuCmd result, so it stays false until a registration
     * finishes; putExtrasInConfirmationIntent sends it as "need_use_lib_verify".
     */
    private var needUseLibVerify = false
    override fun startCreatingAccount() {
        val cmd = RegMailRuCmd(context, accountData)
        cmd.execute(Locator.locate(context, RequestArbiter::class.java))
            .observe(Schedulers.mainThread(), object : CompleteObserver<Any?>() {
                override fun onComplete() {
                    // The callback can arrive after the fragment is detached, and getString on a
                    // detached fragment throws IllegalStateException, so the result is dropped
                    // then.
                    if (!isAdded) {
                        return
                    }
                    stopProgress()
                    val result = cmd.result as RegMailRuCmd.Result
                    // A null checkEmailResult skips the existence check and goes straight on to
                    // confirmation.
                    if (result.checkEmailResult != null) {
                        val altEmailByNameResult: GetAltEmailByNameCmd.Result = result.checkEmailResult
                        if (altEmailByNameResult.isEmailExist) {
                            setEmailExistsError(getString(R.string.reg_err_email_already_exists))
                            return
                        }
                    }
                    // Assigned before startConfirmationActivity so that the extra written in
                    // putExtrasInConfirmationIntent matches this response.
                    needUseLibVerify = result.isNeedUseLibVerify
                    startConfirmationActivity()
                }
            })
    }

    /**
     * The !! throws if the fragment has no activity when the layout id is requested.
     */
    override fun getLayoutId() = AuthDesignFactory(activity!!).createDesign().getRegistrationLayoutId()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        // new_email may be missing from the chosen layout, so the view is looked up as nullable
        // and renamed only in the new design.
        val nameTextView: TextView? = view?.findViewById(R.id.new_email);
        if (isNewDesignEnabled() && nameTextView != null) {
            nameTextView.text = getString(R.string.new_account_name)
        }
        val agrTextView = view?.findViewById<TextView>(R.id.agreement_text);
        // The !! requires the inflated layout to contain agreement_text; if it is missing, this
        // throws a NullPointerException.
        replaceUrlSpans(agrTextView!!)
        return view
    }

    private fun replaceUrlSpans(textView: TextView) {
        val textCharSequence = textView.text

        // Copies the text into a mutable builder so the spans can be swapped while keeping each
        // link's start and end range.
        val spannableText = SpannableStringBuilder(textCharSequence)
        val urlSpans = spannableText.getSpans(0, spannableText.length, URLSpan::class.java)

        for (urlSpan in urlSpans) {
            val spanStart = spannableText.getSpanStart(urlSpan)
            val spanEnd = spannableText.getSpanEnd(urlSpan)
            spannableText.removeSpan(urlSpan)
            // The URL is captured per span, so each ClickableSpan opens its own link.
            val url = urlSpan.url
            spannableText.setSpan(
                object : ClickableSpan() {
                    // Opens the link with the signup parameters appended
                    override fun onClick(widget: View) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appendSignupParams(url)))
                        // Started for result with OPEN_HELP_SCREEN_WEBVIEW so that
                        // onActivityResult can pick up the ads choice made on that screen.
                        startActivityForResult(intent, RequestCode.OPEN_HELP_SCREEN_WEBVIEW.id())
                    }
                }, spanStart, spanEnd, 0
            )
        }
        textView.text = spannableText
    }

    fun appendSignupParams(uriToAdd: String): String {
        val uriBuilder = Uri.parse(uriToAdd).buildUpon()
        uriBuilder.appendQueryParameter("signupid", RandomStringGenerator.generate(12))
        return uriBuilder.appendQueryParameter("sent_me_ads", accountData.isSendMeAds.toString())
            .build().toString()
    }

    override fun getLicenseTextResId(): Int {
        return if (isNewDesignEnabled()) {
            R.string.signup_finish_lisence_agreement_text_new
        } else {
            super.getLicenseTextResId()
        }
    }

    private fun isNewDesignEnabled(): Boolean {
        val configurationRepository = ConfigurationRepository.from(context);
        val configuration = configurationRepository.configuration;
        val isNewDesignEnabled = configuration.isNewDesignEnabled;
        return isNewDesignEnabled;
    }

    /**
     * A null or empty agreementUrl from the configuration falls back to the parent's URL.
     */
    override fun getAgreementUrl(): String {
        val configurationRepository = ConfigurationRepository.from(context);
        val configuration = configurationRepository.configuration;
        val agreementUrl = configuration.agreementUrl
        if (TextUtils.isEmpty(agreementUrl)) {
            return super.getAgreementUrl()
        }
        return agreementUrl;
    }

    override fun putExtrasInConfirmationIntent(intent: Intent) {
        // The parent's extras are written first, and the libverify flag is added on top.
        super.putExtrasInConfirmationIntent(intent)
        intent.putExtra("need_use_lib_verify", needUseLibVerify)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RequestCode.OPEN_HELP_SCREEN_WEBVIEW.id() == requestCode) {
            // Only RESULT_OK with data changes the flag; if the extra is missing, it defaults to
            // true.
            if (resultCode == Activity.RESULT_OK && data != null) {
                accountData.isSendMeAds = data.getBooleanExtra(
                    "send_me_ads",
                    true
                )
            }
        }
    }

    companion object
}
