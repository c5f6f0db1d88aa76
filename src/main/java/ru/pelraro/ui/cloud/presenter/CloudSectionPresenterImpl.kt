/*
 * A presenter for the cloud section that holds its view, analytics, cloud info provider and data
 * manager, and builds its own interactor. It has no methods yet, so these references are kept but
 * never called.
 */
package ru.pelraro.ui.cloud.presenter

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.AppCloudInfoProvider

class CloudSectionPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: CloudSectionPresenter.View,
    private val analytics: MailAppAnalytics,
    private val cloudInfoProvider: AppCloudInfoProvider,
    private val dataManager: DataManager
) : CloudSectionPresenter {
    /**
     * Built once per presenter from the factory passed in, so each presenter gets its own
     * interactor.
     */
    private val interactor = interactorFactory.createCloudSectionInteractor()
}
