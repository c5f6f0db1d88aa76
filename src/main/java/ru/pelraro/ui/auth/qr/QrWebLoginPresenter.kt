/*
 * Sets the contract between the QR web-login presenter and its activity. The activity passes in
 * the intent and the chooser results, and the presenter drives the screens through View. Screen
 * ties each place an error can lead to with the activity class that opens it.
 */
package ru.pelraro.ui.auth.qr

import android.content.Intent
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity

interface QrWebLoginPresenter {
    fun onAccountSelected(login: String)
    fun onChooserClosed()
    fun handleIntent(intent: Intent)
    fun detachView()
    fun attachView(view: View)

    interface View {
        sealed class Screen(val screenClass: Class<*>) {
            class Slidestack() : Screen(SlideStackActivity::class.java)
            class Login() : Screen(MailRuLoginActivity::class.java)
        }

        fun showNoAccounts()
        fun showChooseAccount(page: String, step: String)
        fun hideLoading()
        fun showSuccess(login: String)
        fun showQrExpired(where: Screen)
        fun showNetworkError(where: Screen)
        fun openUrl(url: String)
        fun close()
    }
}
