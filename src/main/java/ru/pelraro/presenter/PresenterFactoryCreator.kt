/*
 * Assembles the production PresenterFactory for an Activity. It gathers app-wide instances through
 * the application context and builds navigators for the Marusia and scanner dynamic features. It
 * then passes everything, with the caller's InteractorFactory, into PresenterFactoryImpl. Each
 * call builds a new factory and new navigators bound to that Activity.
 */
package ru.pelraro.presenter

import android.app.Activity
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import ru.pelraro.addressbook.backup.SystemContactsBackuperFactoryImpl
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.dynamicfeature.marusia.MarusiaNavigatorImpl
import ru.pelraro.dynamicfeature.scanner.ScannerNavigatorImpl
import ru.pelraro.interactor.FeatureSupportProviderImpl
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.bonus.BonusManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.ReferenceTableStateKeeper

object PresenterFactoryCreator {
    @JvmStatic
    fun createPresenterFactory(activity: Activity, interactors: InteractorFactory): PresenterFactory {
        // The Activity itself goes only to the factory and the navigators; every getInstance
        // lookup receives the application context.
        val context = activity.applicationContext
        val dataManager = CommonDataManager.getInstance(context)
        val analytics = MailAppDependencies.analytics(context)
        val configurationRepository = ConfigurationRepositoryImpl.getInstance(context)
        val dynamicFeatureRepository = DynamicFeatureRepository.getInstance(context)
        // Two SplitInstallManager instances are created. This one, from
        // dataManager.applicationContext, goes to the scanner navigator; the Marusia navigator
        // gets a separate one built inline.
        val splitManager = SplitInstallManagerFactory.create(dataManager.applicationContext)
        val backuperFactory = SystemContactsBackuperFactoryImpl(context)

        val featureSupportProvider = FeatureSupportProviderImpl(dataManager, context)
        return PresenterFactoryImpl(
            activity,
            interactors,
            analytics,
            dataManager,
            configurationRepository,
            ReferenceTableStateKeeper.getInstance(context),
            dynamicFeatureRepository,
            MarusiaNavigatorImpl(
                activity,
                SplitInstallManagerFactory.create(activity.applicationContext),
                dynamicFeatureRepository.marusiaProvider
            ),
            ScannerNavigatorImpl(
                activity,
                splitManager,
                dynamicFeatureRepository.scannerProvider
            ),
            BonusManager.getInstance(context),
            featureSupportProvider
        )
    }
}
