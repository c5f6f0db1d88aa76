package ru.pelraro.interactor

import ru.pelraro.march.channel.DataChannel
import ru.pelraro.ui.fragments.adapter.MyTargetSection

interface CrossPromoInteractor {
    val adsChannel: DataChannel<LoadingAdsEvent>

    fun loadAds()

    sealed class LoadingAdsEvent {
        class Success(val sections: MutableList<MyTargetSection>) : LoadingAdsEvent()
        object Cancelled : LoadingAdsEvent()
    }
}
