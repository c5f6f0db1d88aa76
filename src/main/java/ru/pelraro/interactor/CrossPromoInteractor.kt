/*
 * Declares ad loading for cross-promotion. Results arrive on adsChannel as Success with the
 * sections, or as Cancelled.
 */
package ru.pelraro.interactor

import ru.pelraro.march.channel.DataChannel
import ru.pelraro.ui.fragments.adapter.AppWallBanner
import ru.pelraro.ui.fragments.adapter.MyTargetSection

interface CrossPromoInteractor {
    val adsChannel: DataChannel<LoadingAdsEvent>

    fun loadAds()

    fun onBannerShown(banner: AppWallBanner, position: Int)

    sealed class LoadingAdsEvent {
        class Success(val sections: MutableList<MyTargetSection>) : LoadingAdsEvent()
        object Cancelled : LoadingAdsEvent()
    }
}
