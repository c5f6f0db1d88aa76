/*
 * Shows the theme picker as an authorized web page. The base activity asks for an interactor,
 * built over its WebView, and for a presenter, which here is a theme picker presenter that loads
 * the url taken from the app configuration.
 */
package ru.pelraro.ui.theme

import android.content.Context
import android.webkit.WebView
import com.my.mail.R
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.ui.webview.AbstractAuthorizedWebViewActivity
import ru.pelraro.ui.webview.AuthorizedWebViewPresenter
import ru.pelraro.ui.webview.ThemePickerPresenter
import ru.pelraro.ui.webview.ThemePickerPresenterImpl
import ru.pelraro.ui.webview.WebViewInteractor
import ru.pelraro.ui.webview.WebViewInteractorImpl
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "PaymentActivity", logLevel = Level.D)
class ThemePickerActivity : AbstractAuthorizedWebViewActivity<AuthorizedWebViewPresenter, WebViewInteractor>(), ThemePickerPresenter.View {

    override fun createPresenter(context: Context, interactor: WebViewInteractor, login: String): AuthorizedWebViewPresenter {
        return createThemePickerPresenter(context, interactor, login)
    }

    override fun setPageTitle(title: String?) {
        // The title the page reports is ignored, so the heading is always the theme picker string.
        super.setPageTitle(getString(R.string.theme_picker))
    }

    protected fun createThemePickerPresenter(
        context: Context,
        webViewInteractor: WebViewInteractor,
        login: String
    ): ThemePickerPresenter {
        val configRepository = ConfigurationRepository.from(applicationContext)
        val url = configRepository.configuration.getThemePickerUrl()
        // The activity is passed twice, in the first and third places, along with the login and
        // the base class's shouldRemoveAccount() answer.
        return ThemePickerPresenterImpl(this, webViewInteractor, this, login, url, shouldRemoveAccount())
    }

    override fun createInteractor(view: WebView): WebViewInteractor {
        return WebViewInteractorImpl(view)
    }
}
