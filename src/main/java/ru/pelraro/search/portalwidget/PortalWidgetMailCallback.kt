package ru.pelraro.search.portalwidget

/**
 * What the portal (search) widget asks of the mail app: its accounts and the screens it opens.
 */
interface PortalWidgetMailCallback {
    val accounts: List<PortalWidgetMailAccountData>

    fun openNewMail()

    fun openSharing()

    fun openAccountMessages(accountLogin: String)

    fun openSplashScreen()
}
