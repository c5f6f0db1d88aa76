/*
 * Runs the screen for the QR web-login deep link as a thin view for QrWebLoginPresenter. It shows
 * a full-screen spinner, hands the launching intent to the presenter and turns the presenter's
 * callbacks into navigation. Most outcomes start another screen with an ActivityCallback in
 * "extra_callback" and finish this one, so the popup appears on that screen. The account chooser
 * is started for a result, and its answer goes back to the presenter. The presenter is kept across
 * configuration changes and detached in onDestroy, so command results that arrive later never
 * reach a destroyed activity.
 */
package ru.pelraro.ui.auth.qr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import java.io.Serializable
import ru.pelraro.logic.chrometabs.CustomTab
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.auth.qr.popup.QrExpiredPopup
import ru.pelraro.ui.auth.qr.popup.QrNetworkErrorPopup
import ru.pelraro.ui.auth.qr.popup.QrNoAccountsPopup
import ru.pelraro.ui.auth.qr.popup.QrWebLoginSuccessPopup
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator
import ru.pelraro.ui.settings.ChooseAccountActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "QrWebLoginActivity")
class QrWebLoginActivity : AppCompatActivity(), QrWebLoginPresenter.View {

    /**
     * Either built fresh or taken from lastCustomNonConfigurationInstance in onCreate; onDestroy
     * and onActivityResult rely on it being assigned there first.
     */
    private lateinit var presenter: QrWebLoginPresenter
    /**
     * This is the content root itself, so hiding it hides the whole screen, not just the spinner.
     */
    private lateinit var loadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The spinner is visible from the start while QR info loads; the presenter hides it before
        // the chooser or an error is shown.
        loadingView = createLoadingView()
        setContentView(loadingView)

        // After a configuration change, the retained presenter is reused and only the view is
        // reattached, so the link is not processed twice. Any other start (also a re-creation
        // that kept no presenter) builds a presenter and handles the deep link.
        if (savedInstanceState != null && lastCustomNonConfigurationInstance != null) {
            presenter =
                lastCustomNonConfigurationInstance as QrWebLoginPresenter
            presenter.attachView(this)
        } else {
            presenter = QrWebLoginPresenterImpl(applicationContext, this)
            presenter.handleIntent(intent)
        }
        ToolbarConfigurator().configureNavigationToolbar(this, CustomToolbar(this))
    }

    override fun showNoAccounts() {
        // With no usable account the login screen opens, and the callback shows the no-accounts
        // popup on top of it.
        startWithCallback(MailRuLoginActivity::class.java, ShowNoAccountsPopup())
    }

    override fun showSuccess(login: String) {
        startWithCallback(SlideStackActivity::class.java, ShowSuccessPopup(login))
    }

    override fun showQrExpired(where: QrWebLoginPresenter.View.Screen) {
        // The presenter picks the target, either the slide stack or the login screen, by whether
        // any account exists.
        startWithCallback(where.screenClass, ShowQrExpiredPopup())
    }

    /**
     * Returning the presenter here is what lets onCreate reuse it after rotation instead of
     * sending the QR commands again.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return presenter
    }

    override fun showNetworkError(where: QrWebLoginPresenter.View.Screen) {
        startWithCallback(where.screenClass, ShowNetworkErrorPopup())
    }

    /**
     * The callback must be Serializable or the cast throws. This activity finishes right after the
     * start, so Back does not return to the spinner.
     */
    private fun startWithCallback(cls: Class<*>, callback: ActivityCallback) {
        val intent = Intent(this, cls)
        intent.putExtra("extra_callback", callback as Serializable)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // The stub view is set before destruction; on rotation the retained presenter keeps
        // running and receives the new activity through attachView.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The chooser is set up for the QR action without domain filtering and with a single pick;
     * page and step come from the QR info and the presenter's Step. Its answer arrives in
     * onActivityResult under CHOOSE_ACCOUNT.
     */
    override fun showChooseAccount(page: String, step: String) {
        val intent = Intent(this, ChooseAccountActivity::class.java)
        intent.putExtra(getString(R.string.extra_action), ChooseAccountActivity.Action.QR.name)
        intent.putExtra(getString(R.string.should_filter_domains), false)
        intent.putExtra("extra_page", page)
        intent.putExtra("allow_single_choose", true)
        intent.putExtra("toolbar_text", " ")
        intent.putExtra("step", step)
        intent.putExtra("header_text", getString(R.string.qr_choose_account))
        startActivityForResult(intent, RequestCode.CHOOSE_ACCOUNT.id())
    }

    /**
     * Needed again after an account is picked, because the presenter hid the spinner before the
     * chooser opened.
     */
    fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * Used when the QR feature is off. The link opens in a Custom Tab through the application
     * context, which is why FLAG_ACTIVITY_NEW_TASK is set. Any exception only shows a toast.
     */
    override fun openUrl(url: String) {
        try {
            CustomTab
                .create(url)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .forceCustomTab()
                .open(applicationContext)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
        }
    }

    override fun close() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancel, or an OK without data, counts as closing the chooser: the presenter reports it
        // and the screen finishes without showing anything else.
        if (requestCode == RequestCode.CHOOSE_ACCOUNT.id()) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading()
                // The presenter now runs the auth command; the spinner stays until its result
                // opens the next screen.
                presenter.onAccountSelected(data.getStringExtra("account_login")!!)
            } else {
                presenter.onChooserClosed()
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun createLoadingView(): View {
        val container = FrameLayout(this)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.addView(
            ProgressBar(this),
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        return container
    }

    /**
     * startWithCallback stores this in the next screen's intent, and that screen runs it to show
     * the expired-QR popup; it holds no state.
     */
    class ShowQrExpiredPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            LeelooPopupDialog.show(activity, QrExpiredPopup.newInstance())
        }
    }

    class ShowNoAccountsPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            LeelooPopupDialog.show(activity, QrNoAccountsPopup.newInstance())
        }
    }

    class ShowNetworkErrorPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            LeelooPopupDialog.show(activity, QrNetworkErrorPopup.newInstance())
        }
    }

    /**
     * Carries the login returned by the auth command to the success popup.
     */
    class ShowSuccessPopup(
        val login: String
    ) : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            LeelooPopupDialog.show(activity, QrWebLoginSuccessPopup.newInstance(login))
        }
    }
}
