/*
 * Tests that MyTrackerPurchaseDelegate sends a purchase to MyTracker together with its cached SKU
 * details. A loaded OMICRON configuration supplies the behaviour name, and one SKU is cached. Two
 * purchases are tracked, and only the one with a cached SKU is expected to produce a purchase
 * event.
 */
package ru.pelraro.logic.billing

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.my.tracker.MyTracker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration

@RunWith(RobolectricTestRunner::class)
class PurchaseTrackingTest {

    @Test
    fun aPurchaseWithCachedDetailsReachesTheTracker() {
        val app = RuntimeEnvironment.getApplication()
        // The behavior_name "b1" in this configuration appears in the tracked params under the key
        // behaviorname.
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.OMICRON, DTORawConfiguration("""{"behavior_name":"b1"}"""))
        })
        val delegate = MyTrackerPurchaseDelegate(app)
        delegate.cacheSkuDetails(listOf(SkuDetails(
            """{"productId":"pro","type":"subs","price":"1.99","price_amount_micros":1990000,"freeTrialPeriod":"P1W"}""")))
        val purchase = """{"productId":"pro","orderId":"o1"}"""
        // MyTracker events accumulate across tests, so only those added after this count are
        // examined.
        val before = MyTracker.getEvents().size
        // The second purchase's productId has no cached details, and exactly one purchase event is
        // expected.
        delegate.trackPurchases(listOf(Purchase(purchase, "sig"), Purchase("""{"productId":"unknown"}""", "s2")))

        val events = MyTracker.getEvents().drop(before)
        val tracked = events.single { it.name == "purchase" }.params
        val sku = JSONObject(tracked["sku_details"]!!)
        assertEquals(1990000L, sku.getLong("price_amount_micros"))
        assertEquals("P1W", sku.getString("freeTrialPeriod"))
        // Fields absent from the cached SKU JSON stay absent in the tracked copy.
        assertEquals(false, sku.has("introductoryPrice"))
        assertEquals(JSONObject(purchase).toString(), tracked["purchase_data"])
        assertEquals("sig", tracked["signature"])
        assertEquals("b1", tracked["behaviorname"])
        // The result log carries the product id as p0 and "true" as p1.
        assertEquals(mapOf("p0" to "pro", "p1" to "true"), events.single { it.name == "logTrackPurchaseResult" }.params)
    }
}
