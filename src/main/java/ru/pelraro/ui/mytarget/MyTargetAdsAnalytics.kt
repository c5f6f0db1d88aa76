package ru.pelraro.ui.mytarget

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.logic.mytarget.AppwallAdWrapper
import ru.pelraro.ui.fragments.adapter.MyTargetSection

/**
 * The cross-promo (app wall) events of the app's analytics.
 */
class MyTargetAdsAnalytics(private val analytics: MailAppAnalytics) {

    /** A banner came on screen at this position of its section. */
    fun onBannerShown(banner: AppwallAdWrapper, position: Int, section: MyTargetSection) {
        analytics.onAppwallBannerShown(section.name, position)
    }
}
