// Stand-in: the ads server behind the app's ads manager (not part of this build). Ads are off, and each statistic
// sent is kept in memory, in order, instead of being sent; tests read them from `sent`.
package ru.pelraro.logic.content.impl

import ru.pelraro.data.entities.AdLocation
import ru.pelraro.logic.content.AdsManager

object StubAdsManager : AdsManager {

    val sent = mutableListOf<String>()

    override fun isAdsEnabled() = false

    override fun forLocation(location: AdLocation.Type): AdsManager.Statistic = object : AdsManager.Statistic {
        private var cardIds = listOf<Long>()
        private var action = ""

        override fun withCardIds(vararg cardIds: Long) = apply { this.cardIds = cardIds.toList() }

        override fun onShow() = apply { action = "SHOW" }

        override fun send() {
            synchronized(sent) { sent += "$location $action $cardIds" }
        }
    }
}
