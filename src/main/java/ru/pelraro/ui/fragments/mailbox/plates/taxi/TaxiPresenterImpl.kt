/*
 * A taxi presenter that holds its view, the configuration repository, the message content provider
 * and the analytics delegate, and asks the factory for a taxi interactor when it is constructed.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.fragments.mailbox.MailMessageContentProvider

class TaxiPresenterImpl(
    private val view: TaxiPresenter.TaxiView,
    private val configurationRepository: ConfigurationRepository,
    private val contentProvider: MailMessageContentProvider,
    private val analyticDelegate: TaxiAnalyticDelegateImpl,
    interactorFactory: InteractorFactory
) : TaxiPresenter {
    private val interactor = interactorFactory.createTaxiInteractor()
}
