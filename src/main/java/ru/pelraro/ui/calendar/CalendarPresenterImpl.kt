/*
 * Presents the calendar and tasks web app inside an authorized web view. Native UI actions go to
 * the interactor, and the presenter reacts to events the page reports back. Each click handler
 * logs an analytics event, then asks the interactor to navigate. observeWebEvents wires listeners
 * that update the shared timestamp, back-press counter and mode flag. applyState turns router
 * states from the page into title, bottom bar and mode changes. A load error sets a flag that
 * blocks the page-finished cleanup until reload.
 */
package ru.pelraro.ui.calendar

import android.content.Context
import android.net.Uri
import com.my.mail.R
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.ui.webview.AuthorizedWebViewPresenterImpl
import ru.pelraro.ui.webview.UrlHandler
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TimeUtils
import ru.pelraro.utils.UriUtils

class CalendarPresenterImpl(
    context: Context,
    webViewInteractor: CalendarWebViewInteractor,
    private val view: CalendarPresenter.View,
    private var isCalendarMode: Boolean,
    private val analytics: CalendarAnalytics,
    login: String,
    url: String,
    shouldReload: Boolean
) : AuthorizedWebViewPresenterImpl(
    context,
    webViewInteractor,
    view,
    login,
    url
), CalendarPresenter {

    override val interactor: CalendarWebViewInteractor
        get() = calendarInteractor
    private val calendarInteractor: CalendarWebViewInteractor = webViewInteractor
    /**
     * The day opened on time sync. It starts at the current time and is replaced whenever the page
     * reports a new date.
     */
    private var timestamp = TimeUtils.Time.from(context).currentTimeMillis()
    /**
     * Set by onPageError and cleared only by reload, so a failed load keeps its error view even if
     * onPageFinished fires afterwards.
     */
    private var hasLoadError = false
    /**
     * Counts back presses the page has not yet answered. It is reset to zero only when the page
     * reports a false back result.
     */
    private var backPressCount = 0
    private val config: Configuration.CalendarTodoConfig

    init {
        val locator = Locator.from(context)
        val configurationRepository: ConfigurationRepository = locator.locate(ConfigurationRepository::class.java)
        val configuration = configurationRepository.configuration
        config = configuration.calendarTodoConfig
    }

    override fun onDateSelected(date: Long) {
        analytics.trackDateSelected()
        calendarInteractor.openDay(date)
    }

    override fun onTimeSynced() {
        analytics.trackDayViewOpened()
        // Opens the day held in timestamp, which is the current time unless the page has reported
        // another date.
        calendarInteractor.openDay(timestamp)
    }

    override fun onMonthClicked() {
        analytics.trackMonthViewOpened()
        calendarInteractor.openMonth()
    }

    override fun onAgendaClicked() {
        analytics.trackAgendaViewOpened()
        calendarInteractor.openAgenda()
    }

    override fun onSettingsClicked() {
        analytics.trackSettingsOpened()
        calendarInteractor.openSettings()
    }

    override fun onTasksClicked() {
        analytics.trackTasksOpened()
        calendarInteractor.openTasks()
    }

    override fun onNewEventClicked() {
        analytics.trackNewEventOpened()
        calendarInteractor.createEvent()
    }

    override fun onNewTaskClicked() {
        analytics.trackNewTaskOpened()
        calendarInteractor.createTask()
    }

    override fun onCalendarClicked() {
        analytics.trackCalendarViewOpened()
        calendarInteractor.openCalendar()
    }

    override fun reload() {
        hasLoadError = false
        analytics.reloadPage()
        // Clears the error flag before loading, so the next onPageFinished can again hide the
        // loading and error views.
        calendarInteractor.loadUrl(url)
    }

    override fun onBackPressed() {
        // A repeated back press before the page answers closes the screen
        backPressCount++
        if (backPressCount > 1) {
            analytics.trackForceExit()
            view.closeScreen()
        } else {
            // Asks the page to go back. The answer arrives through the back-result listener set in
            // observeWebEvents.
            calendarInteractor.goBack()
        }
    }

    override fun createUrlHandlers(): List<UrlHandler> {
        // Any URL containing m.calendar is rewritten by merging app=1 into its query, then loaded
        // in the same web view.
        val handler = object : UrlHandler {
            override fun canHandle(url: String?): Boolean {
                return url != null && url.contains("m.calendar")
            }

            override fun handle(url: String?) {
                val paramsBuilder = Uri.Builder()
                paramsBuilder.appendQueryParameter("app", "1")
                val uri = UriUtils.mergeQueryParams(Uri.parse(url), paramsBuilder.build()).toString()
                calendarInteractor.loadUrl(uri)
            }
        }

        // Appended after the base handlers, so it comes last in the list.
        return super.createUrlHandlers() + handler
    }

    override fun onSwitchCalendarClicked() {
        // Re-applies the state of the current mode, with matching analytics: calendar mode goes to
        // JustCalendar, otherwise to Tasks.
        if (isCalendarMode) {
            analytics.trackCalendarStarted()
            applyState(CalendarRouterState.JustCalendar)
        } else {
            analytics.trackTodoStarted()
            applyState(CalendarRouterState.Tasks)
        }
    }

    override fun getTimestamp(): Long {
        return timestamp
    }

    override fun isCalendarMode(): Boolean {
        return isCalendarMode
    }

    override fun onPageFinished(url: String) {
        // Skipped after an error, so a finished load does not hide the error view shown by
        // onPageError.
        if (!hasLoadError) {
            view.setLoadingVisible(false)
            view.hideError()
            view.onPageLoaded(url)
        }
    }

    override fun openInBrowser() {
        val paramsBuilder = Uri.Builder()
        paramsBuilder.appendQueryParameter("noheader", true.toString())
        paramsBuilder.appendQueryParameter("app", "1")
        val paramsUri = paramsBuilder.build()
        // Merges noheader=true and app=1 into the main page URL before handing it to the external
        // browser.
        val url = UriUtils.mergeQueryParams(Uri.parse(url), paramsUri).toString()
        openExternalUrl(url)
    }

    override fun observeWebEvents() {
        // Base listeners are registered first; the ones below add calendar-specific handling.
        super.observeWebEvents()
        calendarInteractor.setOnBackResultListener { res ->
            if (res) {
                view.closeScreen()
            } else {
                backPressCount = 0
            }
        }
        // Stores the date the page moved to, so a later time sync reopens that day.
        calendarInteractor.setOnDateChangedListener { timestamp ->
            this.timestamp = timestamp
            view.resetToolbar()
        }
        calendarInteractor.setOnStateChangedListener { state ->
            applyState(state)
        }
        calendarInteractor.setOnErrorListener { title, message ->
            analytics.trackErrorViewShown()
            view.showError(title, message)
        }
        // Once the web app reports it is loaded, it receives the login as its email parameter, or
        // an empty string when login is null.
        calendarInteractor.setOnAppLoadedListener {
            val params = mutableMapOf<String, String>()
            params["email"] = login.orEmpty()
            analytics.trackCalendarAppLoaded()
            calendarInteractor.sendAppParams(params)
        }
    }

    /**
     * Calendar subclasses switch to calendar mode and show the bar actions. Tasks and Other leave
     * calendar mode, but only Tasks hides the actions, so Other keeps whatever actions were last
     * shown.
     */
    private fun applyState(state: CalendarRouterState) {
        view.onRouterStateChanged(state)
        view.setTitle(state.isShowingDate, state.titleProvider.invoke(context))
        if (state.isShowingToolbar) {
            view.showBottomBar()
        } else {
            view.hideBottomBar()
        }
        if (state is CalendarRouterState.Calendar) {
            isCalendarMode = true
            view.showBottomBarActions()
        } else {
            isCalendarMode = false
        }
        if (state is CalendarRouterState.Tasks) {
            view.hideBottomBarActions()
        }
    }

    override fun onPageError(url: String?) {
        hasLoadError = true
        super.onPageStarted()
        // The error view appears only for the main URL or a configured critical URL; other
        // failures just set the flag.
        if (url != null && isCriticalUrl(url)) {
            // The message follows the current mode, so a failure in calendar mode reports
            // calendar_load_failed.
            val messageId = if (isCalendarMode) {
                R.string.calendar_load_failed
            } else {
                R.string.tasks_load_failed
            }
            analytics.trackErrorViewShown()
            view.showError(
                context.getString(R.string.internet_problem),
                context.getString(messageId)
            )
        }
    }

    // The main page and any URL matching the configured patterns are critical
    private fun isCriticalUrl(url: String): Boolean {
        return this.url == url || config.criticalUrlRegexps.any { p -> p.matcher(url).find() }
    }
}
