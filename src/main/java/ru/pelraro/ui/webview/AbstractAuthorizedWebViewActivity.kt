package ru.pelraro.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
import ru.pelraro.dynamicfeature.scanner.ScannerFeatureView
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.RequestCode

/**
 * A screen that shows a web page of the user's account ("extra_url" unless the subclass knows its
 * page) for the login in "account_login", else the active account.
 */
abstract class AbstractAuthorizedWebViewActivity<P : AuthorizedWebViewPresenter, I : WebViewInteractor> :
        BaseMailActivity(), AuthorizedWebViewPresenter.View {

    protected lateinit var presenter: P
    protected lateinit var webView: WebView
    private lateinit var errorView: TextView
    private lateinit var progressView: View

    /** The interactors of the page's actions, held by a fragment of this screen kept for them. */
    private val interactors by lazy { createInteractorFactory(INTERACTORS_HOST_TAG) }
    private val scannerView by lazy { ScannerFeatureView(this, PresenterFactoryCreator.createPresenterFactory(this, interactors)) }
    private val attachments by lazy { AttachNavigatorImpl(this).createAttachmentsInteractor(interactors) }

    abstract fun createPresenter(context: Context, interactor: I, login: String): P

    abstract fun createInteractor(webView: WebView): I

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.authorized_web_view_activity)
        webView = findViewById(R.id.web_view)
        errorView = findViewById(R.id.web_view_error)
        progressView = findViewById(R.id.web_view_progress)
        val login = intent.getStringExtra(EXTRA_LOGIN) ?: CommonDataManager.from(this).activeLogin ?: ""
        presenter = createPresenter(this, createInteractor(webView), login)
        initToolbar()
        presenter.onCreate()
    }

    protected open fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /** Whether the presenter should take the account off the device; no screen asks for it. */
    open fun shouldRemoveAccount(): Boolean = false

    /** Whether the presenter should reload its page; no screen asks for it. */
    fun getPresenterConfig(): Boolean = false

    override fun setLoadingVisible(visible: Boolean) {
        progressView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPageTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun showAccountError(login: String) {
        showError(getString(R.string.web_page_account_error, login))
    }

    override fun showErrorPage() {
        showError(getString(R.string.web_page_load_failed))
    }

    override fun openScanner(helpUrl: String?) {
        scannerView.openScanner(RequestCode.SCAN_QR_CODE.id(), helpUrl)
    }

    override fun openAttach(messageId: String, attachId: String) {
        attachments.loadAttach(messageId, 0, attachId, null)
    }

    /** The scanner answers with the code it read as the result's text. */
    override fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.SCAN_QR_CODE && resultCode == RESULT_OK) {
            data?.getStringExtra(Intent.EXTRA_TEXT)?.let { presenter.onScanned(it) }
        }
    }

    private fun showError(text: String) {
        errorView.text = text
        errorView.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_LOGIN = "account_login"
        private const val INTERACTORS_HOST_TAG = "interactors_host"
    }
}
