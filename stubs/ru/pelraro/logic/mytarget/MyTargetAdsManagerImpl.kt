// Stand-in: the app's ads manager over the app-wall ads SDK, which is not served; with no ads SDK
// there is no ad to load, so every load answers with no sections, and there is no ads server to tell of a shown banner.
package ru.pelraro.logic.mytarget

import android.content.Context
import ru.pelraro.ui.fragments.adapter.MyTargetSection

class MyTargetAdsManagerImpl private constructor(private val context: Context) : MyTargetAdsManager {

    override fun loadAds(listener: MyTargetAdsManager.LoadAdsListener) {
        listener.onAdsLoaded(ArrayList())
    }

    override fun onBannerShown(section: MyTargetSection, banner: AppwallAdWrapper) {}

    companion object {
        @JvmStatic
        fun from(context: Context) = MyTargetAdsManagerImpl(context.applicationContext)
    }
}
