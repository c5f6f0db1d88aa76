/*
 * Tests the cross-promo interactor: loading ads without an account is cancelled, and loading with
 * one succeeds with no sections. Reporting a shown banner sends MyTracker an event with the
 * banner's id and position.
 */
package ru.pelraro.interactor

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.interactor.CrossPromoInteractor.LoadingAdsEvent
import ru.pelraro.logic.mytarget.AppwallAdWrapper
import ru.pelraro.screenInteractors
import ru.pelraro.ui.fragments.adapter.AppWallBanner
import ru.pelraro.ui.fragments.adapter.MyTargetSection

@RunWith(RobolectricTestRunner::class)
class CrossPromoTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun adsLoadOnlyWithAccessAndAShownBannerIsReported() {
        val ads = screenInteractors().second.createCrossPromoInteractor()
        val events = mutableListOf<LoadingAdsEvent>()
        ads.adsChannel.observe { events += it }

        // This call happens before any account exists, so its Cancelled event is first in the
        // list.
        ads.loadAds() // no account: cancelled
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        ads.loadAds()
        // Events are delivered on the main looper, so they are read only after it is drained.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoadingAdsEvent.Cancelled, events[0])
        assertEquals(emptyList<MyTargetSection>(), (events[1] as LoadingAdsEvent.Success).sections)

        val section = MyTargetSection("apps")
        ads.onBannerShown(AppWallBanner(AppwallAdWrapper("apps"), section), 2)
        // p0 is the id given to the ad wrapper and p1 the position passed to onBannerShown.
        assertEquals("{p0=apps, p1=2}", MyTracker.getEvents().last { it.name == "onAppwallBannerShown" }.params.toString())
    }
}
