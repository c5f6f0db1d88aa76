/*
 * Builds the app's interactor factory for an activity. It gathers application-scoped services and
 * passes them, together with the caller's obtainer and accessor, to InteractorFactoryImpl. Each
 * dependency comes from the application context, and the activity itself is not passed on.
 */
package ru.pelraro.interactor

import android.app.Activity

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory

import ru.pelraro.MailApplication
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.mytarget.MyTargetAdsManagerImpl
import ru.pelraro.logic.paymentcenter.PaymentCenterManager
import ru.pelraro.logic.sync.UnpaidBillsStorage
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.ui.fragments.InteractorAccessor

object InteractorFactoryCreator {

    @JvmStatic
    fun createInteractorFactory(
        activity: Activity,
        interactorObtainer: InteractorObtainer,
        interactorAccessor : InteractorAccessor
    ) : InteractorFactory {
        val applicationContext = activity.applicationContext
        val dataManager = CommonDataManager.from(applicationContext)
        val analytics = MailAppDependencies.analytics(applicationContext)
        // Only the configuration value read at this moment is passed on, not the repository.
        val config = ConfigurationRepositoryImpl.from(applicationContext).configuration
        val featureSupportProvider = FeatureSupportProviderImpl(dataManager, applicationContext)
        val paymentManager = PaymentCenterManager.from(applicationContext)
        val dynamicFeatureRepository = DynamicFeatureRepository.from(applicationContext)
        // Created from the data manager's application context rather than the local
        // applicationContext.
        val splitInstallManager = SplitInstallManagerFactory.create(dataManager.applicationContext)
        val unpaidBillsStorage = UnpaidBillsStorage(applicationContext)
        val contentResolver = activity.applicationContext.contentResolver
        val adsManager = MyTargetAdsManagerImpl.from(applicationContext)
        // The cast requires the application object to be a MailApplication; any other application
        // class throws ClassCastException here.
        val accountManagerWrapper = (applicationContext as MailApplication).accountManagerWrapper
        // The arguments are positional, so their order must match InteractorFactoryImpl's
        // constructor parameters.
        return InteractorFactoryImpl(
            interactorObtainer,
            interactorAccessor,
            dataManager,
            config,
            featureSupportProvider,
            analytics,
            unpaidBillsStorage,
            dynamicFeatureRepository,
            splitInstallManager,
            paymentManager,
            contentResolver,
            accountManagerWrapper,
            adsManager
        )
    }
}
