/*
 * Loads cross-promotion ads through the ads manager and reports the result on an event channel. It
 * also records each banner impression both in analytics and in the ads manager.
 */
package ru.pelraro.interactor

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.logic.mytarget.MyTargetAdsManager
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.adapter.AppWallBanner
import ru.pelraro.ui.fragments.adapter.MyTargetSection
import ru.pelraro.ui.mytarget.MyTargetAdsAnalytics

class CrossPromoInteractorImpl(
    mailAnalytics: MailAppAnalytics,
    private val adsManager: MyTargetAdsManager,
    private val interactorAccessor: InteractorAccessor
) : CrossPromoInteractor, Interactor() {

    override val adsChannel = channelFactory.createEventChannel<CrossPromoInteractor.LoadingAdsEvent>()
    private val analytics: MyTargetAdsAnalytics = MyTargetAdsAnalytics(mailAnalytics)

    private val loadAdsListener = object : MyTargetAdsManager.LoadAdsListener {
        // A null list sends nothing, so subscribers get no event for that load.
        override fun onAdsLoaded(list: MutableList<MyTargetSection>?) {
            list?.let {
                adsChannel.send(CrossPromoInteractor.LoadingAdsEvent.Success(it))
            }
        }
    }

    override fun loadAds() {
        // The accessor receives two lambdas: one sends Cancelled and returns true, and the other
        // starts loading. The accessor decides which of them runs.
        interactorAccessor.runWithAccess(
            {
                adsChannel.send(CrossPromoInteractor.LoadingAdsEvent.Cancelled)
                true
            }
        ) { adsManager.loadAds(loadAdsListener) }
    }

    override fun onBannerShown(banner: AppWallBanner, position: Int) {
        // Both analytics and the ads manager are told about the same impression, using the
        // banner's native banner and section.
        analytics.onBannerShown(banner.nativeBanner, position, banner.section)
        adsManager.onBannerShown(banner.section, banner.nativeBanner)
    }
}
