// Stand-in: the ads server behind the app's ads manager (not part of this build). It answers the ads cards that a
// test declares for a folder in `sections` (none by default), and keeps each statistic sent in memory, in order,
// instead of sending it; tests read them from `sent`.
package ru.pelraro.logic.content.impl

import ru.pelraro.data.cmd.database.AdvertisingContentInfo
import ru.pelraro.data.entities.AdLocation
import ru.pelraro.data.entities.AdsCard
import ru.pelraro.logic.content.AdsManager

object StubAdsManager : AdsManager {

    /** The ads cards of each folder, by its id. */
    val sections = mutableMapOf<Long, List<AdsCard>>()

    val sent = mutableListOf<String>()

    override fun getCards(place: AdvertisingContentInfo) = synchronized(sections) { sections[place.folderId].orEmpty() }

    override fun forLocation(location: AdLocation.Type): AdsManager.Statistic = object : AdsManager.Statistic {
        private var cardIds = listOf<Long>()
        private var action = ""

        override fun withCardIds(vararg cardIds: Long) = apply { this.cardIds = cardIds.toList() }

        override fun onShow() = apply { action = "SHOW" }

        override fun onClick() = apply { action = "CLICK" }

        override fun send() {
            synchronized(sent) { sent += "$location $action $cardIds" }
        }
    }
}
