/*
 * Stores its view, data manager, selection listener, popup configuration and analytics. It asks
 * the factory for a load-accounts interactor once, when constructed, and does not keep the factory
 * itself.
 */
package ru.pelraro.ui.popup.accs

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.config.Configuration
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.DataManager
import ru.pelraro.ui.AccountSelectionListener

class AccountsPopupPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: AccountsPopupPresenter.View,
    private val dataManager: DataManager,
    private val accountSelectionListener: AccountSelectionListener,
    private val config: Configuration.AccountPopupConfig,
    private val analytics: MailAppAnalytics
) : AccountsPopupPresenter {
    private val interactor = interactorFactory.createLoadAccountsInteractor()
}
