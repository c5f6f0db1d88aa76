/*
 * Checks the payments section of the account menu against synced mail. The inbox is seeded with
 * messages carrying payments metadata, and once the mail screen syncs, an unpaid count is stored
 * for the account. The section view is attached to a holder that records added and removed
 * sections. After each onActionClicked, the recorded set is checked against the configuration
 * served last, so turning enabled_in_account_menu off removes the section and turning it on brings
 * it back.
 */
package ru.pelraro.ui.paymentsection

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.presenter.PresenterFactoryCreator
import ru.pelraro.logic.sync.UnpaidBillsStorage
import ru.pelraro.screenInteractors
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.adapter.OptionSection
import ru.pelraro.ui.fragments.mailbox.SectionHolder
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

@RunWith(RobolectricTestRunner::class)
class PaymentsSectionTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    private val store = MailboxStore.serve(mailApi.server)

    /**
     * Serves a settings configuration with the payment center and unpaid counters enabled; only
     * the account menu switch differs between calls.
     */
    private fun serve(inMenu: Boolean) = ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
        addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration("""{"config":{"payment_center":{"url":"https://pay.test/center",
            "enabled_in_account_menu":$inMenu,"unpaid_bills_counter_enabled":true,"fines_limit":9,"bills_limit":9,"qr_scanner_enabled":false}}}"""))
    })

    @Test
    fun sectionShowsUnpaidCountsOpensThePaymentCenterAndHidesWhenOff() {
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        app.getSharedPreferences("data_manager", 0).edit().putBoolean("threads_enabled_a@my.com", false).commit()
        // the inbox holds two unpaid fines, an unpaid and a paid bill
        listOf("fines_view" to "default", "fines_view" to "error", "receipt_view" to "awaiting", "receipt_view" to "success")
            .forEachIndexed { i, (skin, status) -> store.put("""{"id":"m$i","folder":0,"subject":"s$i","date":$i,"payments_meta":
                ${JSONObject.quote("""[{"type":"Invoice","skin":"$skin","status":"$status"}]""")}}""") }
        serve(true)
        // the mail screen syncs the inbox
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        // Waits until a bills count other than -1 is stored for the account, taken here as the
        // sync having counted the inbox.
        awaitMain("the inbox's unpaid counts") { UnpaidBillsStorage(app).getBillsCount(account.name) != -1 }
        val (activity, interactors) = screenInteractors()
        val presenters = PresenterFactoryCreator.createPresenterFactory(activity, interactors)
        val shown = mutableSetOf<OptionSection>()
        val view = PaymentsSectionView(activity, presenters)
        // The holder only tracks sections in a set, so the checks see exactly what the view has
        // added and not yet removed.
        view.attachSection(object : SectionHolder {
            override fun addSection(section: OptionSection) { shown += section }
            override fun updateSection(section: OptionSection) {}
            override fun removeSection(section: OptionSection) { shown -= section }
        })

        view.onActionClicked()
        shadowOf(Looper.getMainLooper()).idle()
        // The section must be the only one shown, and its first row is built inside a throwaway
        // parent.
        val row = shown.single().getView(0, null, FrameLayout(activity))
        // Two fines and one bill: the paid receipt is left out of the count.
        assertEquals("2 fines, 1 bill", row.findViewById<TextView>(R.id.option_description).text.toString())

        row.performClick()
        var started: Intent? = null
        // Polls for up to 100 rounds of idling and 20 ms sleeps, because the payment page may
        // start after the click returns.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(activity).nextStartedActivity ?: run { Thread.sleep(20); null }
            if (started != null) break
        }
        assertEquals(AuthorizedWebViewActivity::class.java.name, started!!.component!!.className)
        assertEquals("https://pay.test/center", started.getStringExtra("extra_url"))

        // With the menu switch off, the section is expected to be removed from the holder.
        serve(false)
        view.onActionClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptySet<OptionSection>(), shown)
        // turned on again, the section comes back
        serve(true)
        view.onActionClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown.size)
        screen.pause().stop().destroy()
    }
}
