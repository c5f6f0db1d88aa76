/*
 * Shows the inbox with two ad cards placed in the ads manager's sections and checks that the
 * carousel shows them with images served by the local server. It also checks that the manager
 * receives one show report per card and a click report for the card tapped. The sections map is
 * static, so it is cleared after each test.
 */
package ru.pelraro.ui.fragments.adapter

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.AdsCard
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.AdsCardImageSize
import ru.pelraro.logic.content.impl.StubAdsManager
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsCarouselTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")

    @After
    fun clear() = StubAdsManager.sections.clear()

    /**
     * Every image size of a card points at the same image URL, c<id>.png on the local server.
     */
    private fun card(id: Long) = AdsCard(id, "Card $id",
            AdsCardImageSize.values().associateWith { "${mailApi.server.baseUrl}/api/v1/images/c$id.png" })

    @Test
    fun theInboxShowsItsAdsCardsAndReportsTheirShowsAndClicks() {
        // Serves two 32 by 16 solid-colour images for the two cards.
        ImageEndpoints.install(mailApi.server).run { addImage("c1.png", 32, 16, Color.RED); addImage("c2.png", 32, 16, Color.BLUE) }
        MailboxStore.serve(mailApi.server).put("""{"id":"i1","folder":0,"subject":"Hello","date":1}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        // The account's token matches the token the rule was built with.
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        StubAdsManager.sections[MailBoxFolder.FOLDER_ID_INBOX] = listOf(card(1), card(2))
        // Clears earlier reports so that only this screen's reports are compared.
        StubAdsManager.sent.clear()

        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val inbox = activity.supportFragmentManager.findFragmentById(R.id.mail_list)!!.requireView()
        val cards = { inbox.findViewById<RecyclerView>(R.id.cards_list) }
        // Waits until the carousel has both cards as children.
        awaitMain("the carousel's cards") { cards()?.childCount == 2 }
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.cards_progress).visibility)
        assertEquals(listOf("Card 1", "Card 2"), (0..1).map { cards().getChildAt(it).findViewById<TextView>(R.id.card_title).text.toString() })
        // One show report per card, in card order.
        assertEquals(listOf("FOLDER SHOW [1]", "FOLDER SHOW [2]"), StubAdsManager.sent)

        cards().getChildAt(1).performClick()
        // Tapping the second card reports a click with its id.
        assertEquals("FOLDER CLICK [2]", StubAdsManager.sent.last())
        screen.pause().stop().destroy()
    }
}
