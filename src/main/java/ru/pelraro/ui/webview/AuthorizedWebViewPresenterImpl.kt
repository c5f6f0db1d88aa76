/*
 * Drives an authorized web page. onCreate wires a client with URL handlers, prepares the WebView
 * through the interactor, and loads the url with platform parameters added, but only once the
 * account session is set up. Page callbacks from the client update the title, the loading
 * indicator and the error page, while handler callbacks turn page requests into app actions:
 * links, downloads, photos, attachments, payment status and QR scans. The scan is the one flow
 * that spans calls, since onScanResult stores pendingScan and onScanned consumes it.
 */
package ru.pelraro.ui.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.my.mail.R
import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.WebViewEventsConfig
import ru.pelraro.data.cmd.server.TrustedUrlHostProvider
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.logic.chrometabs.CustomTab
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMetaUtils
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.navigation.CookieSanitizeManagerImpl
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewDelegate
import ru.pelraro.ui.photos.ImageViewerActivity
import ru.pelraro.ui.webview.handler.BarcodeScannerUrlHandler
import ru.pelraro.ui.webview.handler.CloseUrlHandler
import ru.pelraro.ui.webview.handler.InternalApiUrlHandler
import ru.pelraro.ui.webview.handler.OpenAttachUrlHandler
import ru.pelraro.ui.webview.handler.OpenLinkUrlHandler
import ru.pelraro.ui.webview.handler.PaymentStatusChangedUrlHandler
import ru.pelraro.ui.webview.handler.SaveFileUrlHandler
import ru.pelraro.ui.webview.handler.ShowPhotosUrlHandler
import ru.pelraro.util.log.Log
import ru.pelraro.utils.UriUtils

open class AuthorizedWebViewPresenterImpl @JvmOverloads constructor(protected val context: Context,
                                          private val webViewInteractor: WebViewInteractor,
                                          private val view: AuthorizedWebViewPresenter.View,
                                          protected val login: String?,
                                          protected var url: String,
                                          private val shouldRemoveAccount: Boolean = false)
    : AuthorizedWebViewPresenter, ObservableWebViewClient.Observer, CloseUrlHandler.ResultReceiver, InternalApiUrlHandler.ResultReceiver,
        OpenLinkUrlHandler.ResultReceiver, SaveFileUrlHandler.ResultReceiver, ShowPhotosUrlHandler.ResultReceiver,
        PaymentStatusChangedUrlHandler.ResultReceiver, BarcodeScannerUrlHandler.ResultReceiver, OpenAttachUrlHandler.ResultReceiver {

    private val cookieSanitizeManager = CookieSanitizeManagerImpl(context)
    private val cookieCleanupEnabled: Boolean
    /** The page's QR-scan request waiting for the scanner's answer: its callback url and result parameter. */
    private var pendingScan: Pair<String, String>? = null
    private val webViewEventsConfig: WebViewEventsConfig

    /**
     * Every call in this class goes through this property, so a subclass that overrides it
     * replaces the interactor everywhere.
     */
    protected open val interactor: WebViewInteractor
        get() = webViewInteractor

    /**
     * Configuration is read once here, so cookie cleanup and the events config stay fixed for the
     * presenter's life; isDebuggingEnabled, by contrast, is read on each access.
     */
    init {
        val configRepository = ConfigurationRepository.from(context)
        val configuration = configRepository.configuration
        cookieCleanupEnabled = configuration.isCookieCleanupEnabled
        webViewEventsConfig = configuration.webViewEventsConfig
    }

    override fun onCreate() {
        // The internal API handler is appended after the subclass's handlers, whatever
        // createUrlHandlers returns.
        val handlers = createUrlHandlers().toMutableList()
        handlers.add(InternalApiUrlHandler(this))
        val client = createClient(handlers)
        // The observer is set before any load, so page callbacks reach this presenter from the
        // first page on.
        client.setObserver(this)
        interactor.setClient(client)
        // The cache is cleared every time, but cookies only when the configuration enables
        // cleanup.
        interactor.clearCache()
        if (cookieCleanupEnabled) {
            interactor.clearCookies()
        }
        interactor.setEventsConfig(webViewEventsConfig)
        observeWebEvents()
        // The indicator stays visible until onPageFinished, or until withAccount finds no usable
        // account.
        view.setLoadingVisible(true)
        interactor.setDebuggingEnabled(isDebuggingEnabled)
        interactor.userAgent = UserAgentConfigurator.configure(interactor.webSettings, context)
        trackUrl(url)
        // The load waits on the account: when cookies are sanitized it happens inside the
        // sanitizer's callback, and when there is no valid account it never happens.
        withAccount {
            val requestUrl = Uri.parse(url)
                    .let { addHostParams(it) }
                    .toString()
            interactor.loadUrl(requestUrl)
        }
    }

    protected open fun observeWebEvents() {
        // A payload such as {"value":"Payments"} sets the title to "Payments"; a payload that
        // isn't JSON or lacks the key is logged, and the title stays as it was.
        interactor.jsEvents.subscribe("SET_TITLE") { value ->
            try {
                val json = JSONObject(value)
                view.setPageTitle(json.getString("value"))
            } catch (e: Exception) {
                Log.getLog(javaClass).e("cant parse event data $value", e)
            }
        }
    }

    override fun onStop() {

    }

    protected open fun createUrlHandlers(): List<UrlHandler> {
        val handlers = ArrayList<UrlHandler>()
        handlers.add(CloseUrlHandler(this))
        handlers.add(OpenLinkUrlHandler(this))
        handlers.add(SaveFileUrlHandler(this))
        handlers.add(ShowPhotosUrlHandler(this))
        handlers.add(PaymentStatusChangedUrlHandler(this))
        handlers.add(BarcodeScannerUrlHandler(this))
        handlers.add(OpenAttachUrlHandler(this))
        return handlers
    }

    private fun createClient(handlers: List<UrlHandler>): AuthorizedWebViewClient {
        return AuthorizedWebViewClient(handlers)
    }

    /**
     * With no login, block runs at once. With a login, the account must exist and be valid;
     * otherwise the account error is shown, loading is hidden and block never runs.
     */
    private fun withAccount(block: () -> Unit) {
        if (login != null) {
            val dataManager = CommonDataManager.from(context)
            val account = dataManager.getAccountByLogin(login)
            if (account != null && account.isValid(Authenticator.from(context))) {
                if (shouldRemoveAccount) {
                    dataManager.removeAccount(account)
                }
                if (dataManager.isFeatureEnabled(MailFeature.SANITIZE_COOKIES, context)) {
                    // block runs inside the callback after the account's cookie is applied, so the
                    // page loads with that account's cookies.
                    cookieSanitizeManager.sanitizeCookies(login, url) {
                        cookieSanitizeManager.applyAccountCookie(login)
                        block()
                    }
                } else {
                    // Without sanitizing, the account's session is made the active one before the
                    // page loads.
                    account.setActiveSessionGlobally(context)
                    block()
                }
            } else {
                view.showAccountError(login)
                view.setLoadingVisible(false)
            }
        } else {
            block()
        }
    }

    protected open fun addHostParams(uri: Uri): Uri {
        // Platform parameters are collected into an empty builder first, so they can be merged
        // into the query that the page url already has.
        val paramBuilder = Uri.Builder()
        TrustedUrlHostProvider(context).getPlatformSpecificParams(paramBuilder)
        val paramsUri = paramBuilder.build()

        return UriUtils.mergeQueryParams(uri, paramsUri)
    }

    private val isDebuggingEnabled: Boolean
        get() = ConfigurationRepository.from(context).configuration.isWebViewDebuggingEnabled

    private fun trackUrl(url: String) {

        if (TextUtils.isEmpty(url)) {
            return
        }
        // Load Clean Master
        val configurationRepository = ConfigurationRepository.from(context)
        val cleanMasterUrl = configurationRepository.configuration.cleanMasterUrl
        // The two checks are independent, so one url can trigger both analytics events.
        if (url.contains(cleanMasterUrl)) {
            MailAppDependencies.analytics(context).onCleanMasterLoading()
        }
        if (url.startsWith(context.getString(R.string.add_documents_url))) {
            MailAppDependencies.analytics(context).onAddDocumentsLoading()
        }
    }

    override fun onPageFinished(url: String) {
        var title: String? = interactor.title
        // A null or empty page title falls back to the app's mail label.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_label_mail)
        }
        view.setPageTitle(title)
        view.setLoadingVisible(false)
    }

    override fun onPageError(url: String?) {
        view.showErrorPage()
    }

    override fun onPageFailed() {
        // The error page appears here only when the interactor reports the current page as not OK,
        // whereas onPageError shows it unconditionally.
        if (!interactor.isPageOk) {
            view.showErrorPage()
        }
    }

    override fun onPageStarted() {
        val dataManager = CommonDataManager.from(context)
        val currentMailbox = dataManager.mailboxContext
        // On each page start, the current mailbox's profile is made the active session again; with
        // no profile, nothing changes.
        currentMailbox.profile?.setActiveSessionGlobally(context)
    }

    /** Opens the url in the browser, outside the app. */
    protected fun openExternalUrl(url: String) {
        // NEW_TASK is required because context need not be an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onPageRefresh() {

    }

    override fun onCloseUrl(url: String) {

    }

    override fun onApiCall(url: String) {
        // The only effect is reporting the handled url to analytics.
        MailAppDependencies.analytics(context).onInternalApiUrlHandled(url)
    }

    /** In a Custom Tab, or the browser as the settings say. */
    override fun onOpenLink(url: String) {
        CustomTab.create(url).open(context)
    }

    /** The system download, as a receipt's plate downloads its receipt. */
    override fun onSaveFile(url: String) {
        ReceiptViewDelegate.enqueueDownload(context, url)
    }

    /**
     * The photos of the message's metaIndex-th payment entry of that type, from the photo asked for; a mail not stored
     * has the payment entries of the thread whose last message it is.
     */
    override fun onShowPhotos(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int, photoIndex: Int?) {
        val dataManager = CommonDataManager.from(context)
        // Stored messages are checked first, then the thread's last-message representation; any
        // missing piece here or below ends the call silently.
        val message = dataManager.getMessage(login, msgId) ?: dataManager.getLastMessageRepresentation(login, msgId) ?: return
        val metas = JSONArray(message.mailPaymentsMeta ?: return)
        val position = MailPaymentsMetaUtils.findMetaIndex(metaType, metaIndex, metas)
        // optJSONObject gives null for a position outside the array, which also ends the call.
        val photos = metas.optJSONObject(position)?.optJSONArray("photos") ?: return
        // The photo strings keep their order, and a null photoIndex starts at the first; three
        // photos with no index, for example, open at photo 0 of 3.
        context.startActivity(ImageViewerActivity.createIntent(context, (0 until photos.length()).map { photos.getString(it) },
                photoIndex ?: 0))
    }

    /** The message's plate shows the stored status when it is shown again. */
    override fun onPaymentStatusChanged(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int, status: MailPaymentsMeta.Status?) {
        // A null status stores nothing.
        CommonDataManager.from(context).updatePaymentMeta(msgId, status ?: return, metaType, metaIndex)
    }

    /** The scanner module opens when the configuration turns it on; what it reads goes back to the page's callback. */
    override fun onScanResult(callbackUrl: String, targetParamName: String, helpUrl: String?) {
        // When the scanner is unavailable nothing happens and any earlier pending scan is kept;
        // when it is available, a new request replaces the earlier one.
        if (DynamicFeatureRepository.from(context).scannerProvider.isFeatureAvailable()) {
            pendingScan = callbackUrl to targetParamName
            view.openScanner(helpUrl)
        }
    }

    override fun onOpenAttach(msgId: String, attachId: String) {
        // Hands the message and attachment ids to the view.
        view.openAttach(msgId, attachId)
    }

    override fun onScanned(code: String) {
        // The pending scan is used once: it is cleared before the load, so a later result with
        // nothing pending is ignored.
        val (callbackUrl, paramName) = pendingScan ?: return
        pendingScan = null
        // The code is encoded and added after the callback's existing query; param "qr" with code
        // "42", for example, adds qr=42.
        interactor.loadUrl(Uri.parse(callbackUrl).buildUpon().appendQueryParameter(paramName, code).build().toString())
    }
}
