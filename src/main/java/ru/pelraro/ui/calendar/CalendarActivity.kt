/*
 * Hosts a web-based calendar inside an authorized WebView screen and acts as the passive view for
 * its presenter. The activity builds the presenter from intent extras and an analytics helper. It
 * forwards user input such as back presses and picked dates to the presenter, which drives the
 * toolbar, bottom bar and error overlay back through the View callbacks. The bottom bar is created
 * in onCreate and the toolbar and error view in initToolbar. onPostCreate then resets state before
 * asking the presenter to switch to the calendar.
 */
package ru.pelraro.ui.calendar

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.widget.RelativeLayout

import java.util.Date

import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator
import ru.pelraro.ui.webview.AbstractAuthorizedWebViewActivity
import ru.pelraro.uikit.dialog.DateTimePickerDialog
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

import com.my.mail.R

@LogConfig(logLevel = Level.D, logTag = "CalendarActivity")
class CalendarActivity : AbstractAuthorizedWebViewActivity<CalendarPresenter, CalendarWebViewInteractor>(),
        CalendarPresenter.View, DateTimePickerDialog.DateTimePickerObserver {

    /**
     * Lazy so the lookup waits until first use, after the layout holding this container is in
     * place.
     */
    private val rootContainerLazy: Lazy<RelativeLayout> = lazy {
        findViewById<RelativeLayout>(R.id.web_view_root_container)
    }

    private val rootContainer get() = rootContainerLazy.value
    /**
     * Nullable, so toolbar callbacks that arrive before initToolbar assigns it are silently
     * ignored.
     */
    private var calendarToolbar: CalendarToolbar? = null

    private lateinit var bottomBar: BottomBarDelegate
    /**
     * Unlike the toolbar, these throw if used before onCreate or initToolbar assigns them.
     */
    private lateinit var errorView: ErrorView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomBar = BottomBarDelegate(this, presenter)
        bottomBar.attach(rootContainer)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        resetState()
        presenter.onSwitchCalendarClicked()
    }

    override fun createPresenter(context: Context,
                                 webViewInteractor: CalendarWebViewInteractor,
                                 login: String): CalendarPresenter {
        return CalendarPresenterImpl(
                this,
                webViewInteractor,
                this,
                !getOpenTodoExtra(),
                CalendarAnalytics(this),
                login,
                getExtraUrl(),
                getPresenterConfig())
    }

    override fun createInteractor(webView: WebView): CalendarWebViewInteractor =
            CalendarWebViewInteractorImpl(webView)

    override fun initToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        // Must come before the supportActionBar read below, which would otherwise be null and fail
        // the non-null assertion.
        setSupportActionBar(toolbar)

        val toolbarManager = ToolbarConfigurator().createTitleToolbarManager(this, toolbar)
        calendarToolbar = CalendarToolbar(this, toolbar, toolbarManager, presenter, supportActionBar!!, supportFragmentManager)
        errorView = ErrorView(this, presenter, webView)
        errorView.attach(rootContainer)
    }

    override fun setTitle(showBack: Boolean, title: String) {
        calendarToolbar?.setTitle(showBack, title)
    }

    private fun getExtraUrl(): String =
            intent.getStringExtra("extra_url") ?: throw IllegalArgumentException("Extra url must not be null!")

    private fun getOpenTodoExtra(): Boolean = intent.getBooleanExtra("EXTRA_OPEN_TODO", false)

    override fun onUrlChanged(url: String) {
        //Do nothing
    }

    override fun onPageLoaded(url: String) {
        //Do nothing
    }

    override fun showBottomBar() {
        bottomBar.show()
    }

    override fun hideBottomBar() {
        bottomBar.hide()
    }

    override fun closeScreen() {
        finish()
    }

    override fun onBackPressed() {
        // super is not called, so the screen is left only when the presenter calls closeScreen.
        presenter.onBackPressed()
    }

    override fun resetToolbar() {
        calendarToolbar?.reset()
    }

    override fun resetState() {
        calendarToolbar?.clear()
        bottomBar.reset()
    }

    override fun onRouterStateChanged(routerState: CalendarRouterState) {
        calendarToolbar?.applyRouterState(routerState)
    }

    override fun showBottomBarActions() {
        bottomBar.showActions()
    }

    override fun hideBottomBarActions() {
        bottomBar.hideActions()
    }

    override fun showError(title: String, description: String) {
        errorView.show(title, description)
    }

    override fun hideError() {
        errorView.hide()
    }

    companion object {}

    override fun onDateTimePicked(startDate: Date, selectedDate: Date, tabName: String) {
        // Only the picked date reaches the presenter, as epoch milliseconds; the start date and
        // tab name are ignored.
        presenter.onDateSelected(selectedDate.time)
    }
}
