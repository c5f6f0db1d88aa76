package ru.pelraro.ui.fragments.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.AdsCard
import ru.pelraro.logic.content.AdsCardImageSize
import ru.pelraro.logic.content.impl.StubAdsManager
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.stub.MailApiServer
import ru.pelraro.ui.fragments.settings.AboutActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsCarouselTest {

    private val server = MailApiServer.start().also { ImageEndpoints.install(it).addImage("c1.png", 32, 16, Color.RED) }

    @After
    fun stop() = server.close()

    private fun card(id: Long, image: String) =
        AdsCard(id, "Card $id", AdsCardImageSize.values().associateWith { "${server.baseUrl}/api/v1/images/$image" })

    @Test
    fun fewerThanThreeCardsShowAfterTheirImagesPreloadAndReportShowsAndClicks() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.rb_carousel_banner, null)
        activity.setContentView(view)
        val holder = BannersAdapter.RbServerCarouselBannerHolder(view)
        val controller = RbCarouselCardsViewController.getInstance(activity)
        controller.bindHolder(holder)
        StubAdsManager.sent.clear()
        val clicked = mutableListOf<Long>()
        var failedLoads = 0

        controller.setAdsData(listOf(card(1, "c1.png"), card(2, "c1.png")), { clicked += it.id }, { failedLoads++ })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cards_progress).visibility)
        awaitMain("the cards") { holder.mCardsListView.childCount == 2 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.cards_progress).visibility)
        assertEquals(listOf("FOLDER SHOW [1]", "FOLDER SHOW [2]"), StubAdsManager.sent)
        holder.mCardsListView.getChildAt(1).performClick()
        assertEquals(listOf(2L), clicked)

        val other = RbCarouselCardsViewController.getInstance(activity)
        other.bindHolder(holder)
        other.setAdsData(listOf(card(3, "missing.png")), { }, { failedLoads++ })
        awaitMain("the failed preload") { failedLoads == 1 }
    }
}
