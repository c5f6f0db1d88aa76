package ru.pelraro.logic.navigation

import android.content.Context
import android.content.Intent
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.ui.webview.AbstractAuthorizedWebViewActivity
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

class NavigatorImpl(private val context: Context) : Navigator {

    override fun createActionIntent(action: Int): Intent =
        Intent(context.getString(action)).setPackage(context.packageName)

    /** A web URL opens as the account's authorized page. */
    override fun resolve(url: String): ObservableFuture<NavigatorPendingAction> =
        object : Command<String, NavigatorPendingAction>(url) {
            override fun onExecute(selector: ExecutorSelector) = NavigatorPendingAction { executor ->
                executor.activity.startActivity(Intent(executor.activity, AuthorizedWebViewActivity::class.java)
                    .putExtra(AbstractAuthorizedWebViewActivity.EXTRA_URL, params))
            }
        }.execute(ExecutorSelectors.defaultSelector())
}
