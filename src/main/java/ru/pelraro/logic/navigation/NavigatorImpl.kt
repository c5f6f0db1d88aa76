/*
 * Turns string resources into this app's action intents and URLs into deferred screen launches.
 * resolve wraps the URL in a command run on the default executor, and that command's result is an
 * action. Only when an observer calls that action with an ActivityContextExecutor does screenFor
 * pick the screen, which then starts with the executor's extras and the URL.
 */
package ru.pelraro.logic.navigation

import android.content.Context
import android.content.Intent
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.ui.calendar.CalendarActivity
import ru.pelraro.ui.webview.AbstractAuthorizedWebViewActivity
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

class NavigatorImpl(private val context: Context) : Navigator {

    /**
     * setPackage limits the intent to this app, so another app declaring the same action string
     * cannot receive it.
     */
    override fun createActionIntent(action: Int): Intent =
        Intent(context.getString(action)).setPackage(context.packageName)

    /**
     * The configuration's calendar page opens in the calendar screen, another web URL as the
     * account's authorized page; the screen gets the executor's extras (e.g. the account login).
     */
    override fun resolve(url: String): ObservableFuture<NavigatorPendingAction> =
        object : Command<String, NavigatorPendingAction>(url) {
            // Only builds the action; nothing opens until an observer calls execute with an
            // activity.
            override fun onExecute(selector: ExecutorSelector) = NavigatorPendingAction { executor ->
                executor.activity.startActivity(Intent(executor.activity, screenFor(params)).putExtras(executor.extras)
                    .putExtra(AbstractAuthorizedWebViewActivity.EXTRA_URL, params))
            }
        }.execute(ExecutorSelectors.defaultSelector())

    /**
     * The configuration is read again on each call, and the match is exact, so a calendar URL with
     * any other query or suffix opens the authorized web view.
     */
    private fun screenFor(url: String): Class<*> =
        if (url == ConfigurationRepository.from(context).configuration.calendarTodoConfig.calendarUrl) {
            CalendarActivity::class.java
        } else {
            AuthorizedWebViewActivity::class.java
        }
}
