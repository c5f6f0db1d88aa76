/*
 * Runs the QR web-login flow. It checks the feature flag and the accounts, reads the token from
 * the deep link and asks the server for QR info. It then lets the user pick an account and
 * authorizes the web login as that account. Commands go through RequestArbiter and report on the
 * main thread to observers that call back into this presenter. The token and Step are shared
 * between these steps, so handleIntent must run before onAccountSelected. While no activity is
 * attached, the view is a no-op proxy.
 */
package ru.pelraro.ui.auth.qr

import android.content.Context
import android.content.Intent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Locale
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.AuthenticatorConfig
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.data.cmd.server.QrAuthWebCommand
import ru.pelraro.data.cmd.server.QrGetInfoCommand
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.serverapi.AuthorizedCommandImpl
import ru.pelraro.utils.Locator

class QrWebLoginPresenterImpl(
    private val context: Context,
    private var view: QrWebLoginPresenter.View
) : QrWebLoginPresenter {

    /**
     * Set by loadQrInfo from the "t" query parameter; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var agToken: String
    /**
     * Becomes SECOND once the QR info has a non-empty login; its lowercase name goes to analytics
     * and to the chooser as "step".
     */
    private var step = Step.FIRST
    private val configRepository: ConfigurationRepository = ConfigurationRepositoryImpl.from(context)
    private val requestArbiter = Locator.from(context).locate<RequestArbiter>(RequestArbiter::class.java)
    private val commonDataManager: CommonDataManager = CommonDataManager.from(context)
    private val analytics: MailAppAnalytics = MailAppDependencies.analytics(context)

    override fun onAccountSelected(login: String) {
        analytics.qrWebLoginChooseAccountSelected(step.analytics)
        // The command carries both the QR token and the chosen login, and AuthorizedCommandImpl
        // runs it as that account.
        val params = QrAuthWebCommand.Params(agToken, login)
        val command = QrAuthWebCommand(context, params)
        AuthorizedCommandImpl.create(
            context,
            login,
            null,
            arrayOf(command)
        ).execute(requestArbiter).observe(Schedulers.mainThread(), QrAllowObserver(analytics, this))
    }

    override fun onChooserClosed() {
        analytics.qrWebLoginChooseAccountClosed(step.analytics)
    }

    /**
     * There are three outcomes. If the feature is off, the raw link opens in a tab and the screen
     * closes. If auth is disabled or no profiles remain, the no-accounts path runs. Otherwise QR
     * info is loaded.
     */
    override fun handleIntent(intent: Intent) {
        val config = configRepository.configuration.qrAuthConfig
        if (config.isEnabled()) {
            val profiles = commonDataManager.accounts
            MailboxProfile.filterUnauthorized(context, profiles)
            val authConfig = AuthenticatorConfig.getInstance()
            if (authConfig.isAuthEnabled() && profiles.isNotEmpty()) {
                loadQrInfo(intent)
            } else {
                analytics.qrWebLoginNoAccountsPopupShown()
                view.showNoAccounts()
            }
        } else {
            analytics.qrWebLoginFeatureDisabled()
            // An intent with no data throws NullPointerException here.
            val url = intent.data!!.toString()
            view.openUrl(url)
            view.close()
        }
    }

    private fun loadQrInfo(intent: Intent) {
        val action = intent.action
        val uri = intent.data
        // Only a VIEW intent whose URI has a "t" parameter goes on; anything else, a missing token
        // included, is treated as an expired QR.
        if (Intent.ACTION_VIEW == action && uri != null) {
            val token: String? = uri.getQueryParameter("t")
            if (token != null) {
                agToken = token
                QrGetInfoCommand(context, QrGetInfoCommand.Params(token))
                    .execute(requestArbiter)
                    .observe(Schedulers.mainThread(), QrInfoObserver(analytics, this))
                return
            }
        }
        showQrExpired()
    }

    private fun showChooseAccount(login: String, page: String) {
        // A non-empty login moves the flow to SECOND; nothing in this presenter sets it back to
        // FIRST.
        if (!login.isNullOrEmpty()) step = Step.SECOND

        view.hideLoading()
        analytics.qrWebLoginChooseAccountShown(step.analytics)
        view.showChooseAccount(page, step.analytics)
    }

    private fun showQrExpired() {
        view.showQrExpired(selectScreen())
    }

    /**
     * Errors lead to the slide stack when any account exists, else to login; for example, 0
     * accounts gives Login.
     */
    private fun selectScreen(): QrWebLoginPresenter.View.Screen {
        return if (commonDataManager.accounts.size > 0) {
                QrWebLoginPresenter.View.Screen.Slidestack()
            } else {
                QrWebLoginPresenter.View.Screen.Login()
            }
    }

    private fun handleNetworkError() {
        view.hideLoading()
        view.showNetworkError(selectScreen())
    }

    override fun detachView() {
        // A stub instead of null lets pending observers call view methods after the activity is
        // gone without any null checks.
        view = createStubView()
    }

    override fun attachView(view: QrWebLoginPresenter.View) {
        this.view = view
    }

    private fun createStubView(): QrWebLoginPresenter.View {
        // Ignores all calls while no real view is attached
        return Proxy.newProxyInstance(
            QrWebLoginPresenter.View::class.java.classLoader,
            arrayOf<Class<*>>(QrWebLoginPresenter.View::class.java),
            InvocationHandler { _, _, _ -> null }
        ) as QrWebLoginPresenter.View
    }

    /**
     * Handles the auth command. On OK, the data is the login as a String and goes to the success
     * popup. An error status is shown as an expired QR, and onFailure takes the network-error
     * path.
     */
    private class QrAllowObserver(
        analytics: MailAppAnalytics,
        presenter: QrWebLoginPresenterImpl
    ) : QrBaseObserver<QrWebLoginPresenterImpl, Any>(
        presenter,
        analytics
    ) {
        override fun onSuccess(result: CommandStatus.OK<*>) {
            presenter.analytics.qrWebLoginSuccess(presenter.step.analytics)
            presenter.view.showSuccess(result.data as String)
        }

        override fun onError() {
            presenter.showQrExpired()
        }

        override fun onFailure(presenter: QrWebLoginPresenterImpl) {
            presenter.handleNetworkError()
        }
    }

    /**
     * Handles QR info. On OK, the data is a QrGetInfoCommand.Result, and its login and page open
     * the chooser. Error and failure go the same ways as for the auth command.
     */
    private class QrInfoObserver(
        analytics: MailAppAnalytics,
        presenter: QrWebLoginPresenterImpl
    ) : QrBaseObserver<QrWebLoginPresenterImpl, CommandStatus<*>>(
        presenter,
        analytics
    ) {
        override fun onSuccess(result: CommandStatus.OK<*>) {
            val qrInfo = result.data as QrGetInfoCommand.Result
            presenter.showChooseAccount(qrInfo.login, qrInfo.page)
        }

        override fun onError() {
            presenter.showQrExpired()
        }

        override fun onFailure(presenter: QrWebLoginPresenterImpl) {
            presenter.handleNetworkError()
        }
    }

    private enum class Step {
        FIRST, SECOND;

        /**
         * For example, SECOND gives "second"; Locale.ENGLISH keeps the lowercase form the same
         * under locales such as Turkish.
         */
        val analytics: String = name.lowercase(Locale.ENGLISH)
    }
}
