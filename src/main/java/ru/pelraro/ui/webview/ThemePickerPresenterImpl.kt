/*
 * Adds one URL handler to the base web view presenter; that handler reports picked themes back
 * here, and the theme name is stored as the account's user data.
 */
package ru.pelraro.ui.webview

import android.content.Context
import ru.pelraro.MailApplication
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.ui.webview.handler.ThemePickerUrlHandler

/**
 * The theme page: a theme that the page picks becomes the account's theme.
 */
class ThemePickerPresenterImpl(
    context: Context,
    webViewInteractor: WebViewInteractor,
    view: ThemePickerPresenter.View,
    login: String,
    url: String,
    shouldRemoveAccount: Boolean
) : AuthorizedWebViewPresenterImpl(context, webViewInteractor, view, login, url, shouldRemoveAccount),
    ThemePickerPresenter, ThemePickerUrlHandler.ResultReceiver {

    /**
     * Appended after the base handlers, and the client uses the first handler that accepts a URL,
     * so a URL a base handler also takes never reaches this one.
     */
    override fun createUrlHandlers(): List<UrlHandler> = super.createUrlHandlers() + ThemePickerUrlHandler(this)

    override fun onThemePicked(themeName: String) {
        // Without a login the pick is ignored.
        val account = MailboxProfile(login ?: return).account
        (context.applicationContext as MailApplication).accountManagerWrapper
                .setUserData(account, MailboxProfile.KEY_THEME, themeName)
    }
}
