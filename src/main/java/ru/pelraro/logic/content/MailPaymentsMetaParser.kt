/*
 * Turns the payment-meta JSON text into a list of MailPaymentsMeta. Input it cannot read is
 * dropped and gives fewer or no entries; it does not throw.
 */
package ru.pelraro.logic.content

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * Reads a message's payment-meta JSON array (as the server sends it in "payments_meta") into
 * [MailPaymentsMeta] entries; an entry with an unknown "type" is skipped.
 */
object MailPaymentsMetaParser {

    @JvmStatic
    fun parse(json: String?): List<MailPaymentsMeta> {
        // Null, empty or whitespace-only text gives an empty list without any parsing.
        if (json.isNullOrBlank()) return emptyList()
        val array = try {
            JSONArray(json)
        } catch (e: JSONException) {
            // Text that is not a JSON array, such as "{}", also gives an empty list.
            return emptyList()
        }
        // An element that is not an object gets null from optJSONObject and is skipped, as is any
        // entry that parseEntry rejects. The remaining entries keep their order in the array.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(::parseEntry) }
    }

    private fun parseEntry(o: JSONObject): MailPaymentsMeta? {
        // A type value that fromJsonValue does not map gives null, and the whole entry is dropped.
        val type = MailPaymentsMeta.Type.fromJsonValue(o.optString("type")) ?: return null
        // Gives null when the key is absent or holds JSON null, and the value's text otherwise.
        fun str(key: String): String? = if (o.isNull(key)) null else o.optString(key)
        // When the photos array is absent, the list is empty.
        val photos = o.optJSONArray("photos")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
        // The LinkedHashMap keeps the receipt_data keys in the order keys() returns them.
        val receiptData = LinkedHashMap<String, String>()
        o.optJSONObject("receipt_data")?.let { data -> data.keys().forEach { receiptData[it] = data.optString(it) } }
        // The arguments are positional and must follow the order of the MailPaymentsMeta
        // constructor. Fields read with optString become "" when absent, and show becomes false.
        return MailPaymentsMeta(type, o.optString("skin"), o.optBoolean("show"),
                MailPaymentsMeta.Status.fromJsonValue(o.optString("status")), o.optString("merchant_id"),
                o.optString("payment_url"), o.optString("detailed_url"), str("amount"), str("receiver"), str("currency"),
                str("description"), str("address"), str("remains"), str("total"), str("phone"), str("period"), str("payer"),
                str("preview_image"), str("link_receipt"), str("link_receipt_paid"), str("attach_id"), str("provider"),
                str("provider_logo"), str("recharge_threshold"), str("amount_with_discount"),
                str("article_koap_description"), str("violation_place"), str("ctc"), str("date_deadline"),
                str("date_deadline_discount"), str("done_date"), str("date_violation"), photos, str("latitude"),
                str("longitude"), str("car_number"), str("driver_license"), receiptData, str("order_number"))
    }
}
