package ru.pelraro.logic.content

import org.json.JSONArray
import org.json.JSONObject

/**
 * Finds entries in a message's payment-meta JSON array and guards their status changes.
 */
object MailPaymentsMetaUtils {

    /**
     * The position in the array of the index-th entry (counted from 0) whose "type" is the given type, or -1.
     */
    @JvmStatic
    fun findMetaIndex(type: MailPaymentsMeta.Type, index: Int, metaArray: JSONArray): Int {
        var count = 0
        for (i in 0 until metaArray.length()) {
            if (MailPaymentsMeta.Type.fromJsonValue(metaArray.getJSONObject(i).optString("type")) == type && count++ == index) {
                return i
            }
        }
        return -1
    }

    /**
     * A paid entry keeps its status: only another "success" may be written over it.
     */
    @JvmStatic
    fun canChangeStatus(action: JSONObject, newStatus: MailPaymentsMeta.Status): Boolean =
            MailPaymentsMeta.Status.fromJsonValue(action.optString("status")) != MailPaymentsMeta.Status.SUCCESS
                    || newStatus == MailPaymentsMeta.Status.SUCCESS
}
