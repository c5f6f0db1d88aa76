/*
 * The Android application object. In onCreate it runs a fixed list of SetUp steps one after
 * another, passing each one the application. It also holds a ScopedLocator for LocatorHost, a
 * Locator, and an AccountManagerWrapper that is built on first use. The list order is the run
 * order, so a step that uses something another step registers must come after that step.
 */
package ru.pelraro

import android.accounts.AccountManager
import android.app.Application
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.march.internal.dependency.LocatorHost
import ru.pelraro.march.internal.dependency.ScopedLocator
import ru.pelraro.setup.SetUp
import ru.pelraro.setup.SetUpAuthAnalytics
import ru.pelraro.setup.SetUpConfiguration
import ru.pelraro.setup.SetUpImageLoader
import ru.pelraro.setup.SetUpMailList
import ru.pelraro.setup.SetUpNavigator
import ru.pelraro.setup.SetUpThumbnailSource
import ru.pelraro.setup.SetUpContactsBackup
import ru.pelraro.setup.SetUpDataManager
import ru.pelraro.setup.SetUpDesign
import ru.pelraro.setup.SetUpDynamicFeature
import ru.pelraro.setup.SetUpDynamicFeatureRepository
import ru.pelraro.setup.SetUpPermissionAccessor
import ru.pelraro.setup.SetUpAppStart
import ru.pelraro.setup.SetUpPinValidation
import ru.pelraro.setup.SetUpPortalWidget
import ru.pelraro.setup.SetUpPresenterFactory
import ru.pelraro.setup.SetUpPromoManager
import ru.pelraro.setup.SetUpRequestArbiter
import ru.pelraro.setup.SetUpShopfullySdk
import ru.pelraro.setup.SetUpWorkScheduler
import ru.pelraro.setup.SetUpCallerIdentification
import ru.pelraro.setup.SetUpCalls
import ru.pelraro.utils.Locator

/**
 * The app's start: owns the scoped locator and runs each area's SetUp in order.
 */
class MailApplication : Application(), LocatorHost {

    override val scopedLocator = ScopedLocator()

    val locator = Locator()

    /**
     * Lazy, so AccountManager.get runs only when the wrapper is first read, not when the
     * application is constructed.
     */
    val accountManagerWrapper by lazy { AccountManagerWrapper(AccountManager.get(this)) }

    /**
     * The list is built when the application is constructed, before onCreate. The steps are only
     * instantiated here and do their work when setUp is called.
     */
    val setUps: List<SetUp> = listOf(
        SetUpRequestArbiter(),
        SetUpDataManager(),
        SetUpConfiguration(),
        SetUpDesign(),
        SetUpContactsBackup(),
        SetUpPermissionAccessor(),
        SetUpImageLoader(),
        SetUpThumbnailSource(),
        SetUpPresenterFactory(),
        SetUpNavigator(),
        SetUpMailList(),
        SetUpWorkScheduler(),
        SetUpCallerIdentification(),
        SetUpCalls(),
        SetUpPinValidation(),
        SetUpAppStart(),
        SetUpDynamicFeatureRepository(),
        SetUpDynamicFeature(),
        SetUpShopfullySdk(),
        SetUpPortalWidget(),
        SetUpAuthAnalytics(),
        SetUpPromoManager(),
    )

    override fun onCreate() {
        super.onCreate()
        // super.onCreate runs first. The steps then run in list order on the main thread, and an
        // exception from any step stops the steps after it.
        setUps.forEach { it.setUp(this) }
    }
}
