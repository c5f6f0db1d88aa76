/*
 * Writes the opening source into a payment URL's "data" JSON. The existing "data" object and its
 * "merchant_param" object are kept when they parse, "from" is set to the source's analyticsName,
 * and the JSON is written back. With no "data", the result is
 * data={"merchant_param":{"from":"list"}} for MAILS_LIST_PLATE.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.net.Uri
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.utils.UriUtils

object MonetaPaymentUrlMaker {

    // Puts the opening source into "merchant_param" of the JSON held in the "data" query parameter
    fun appendSourceToUrl(url: String, openedFrom: Source): String {
        val uri = Uri.parse(url)
        var mainObject: JSONObject? = null
        var merchantParam: JSONObject? = null
        if (uri.queryParameterNames.contains("data")) {
            val data = uri.getQueryParameter("data")!!
            try {
                // If parsing fails, mainObject stays null and is replaced by an empty object, so
                // any earlier "data" content is lost.
                mainObject = JSONObject(data)
                try {
                    if (mainObject.has("merchant_param")) {
                        // A "merchant_param" that is not an object throws here. It is then
                        // replaced, while the other keys in mainObject are kept.
                        merchantParam = mainObject.getJSONObject("merchant_param")
                    }
                } catch (ignored: JSONException) {
                }

            } catch (ignored: JSONException) {
            }

        }
        if (mainObject == null) {
            mainObject = JSONObject()
        }
        if (merchantParam == null) {
            merchantParam = JSONObject()
        }
        merchantParam.put("from", openedFrom.analyticsName)
        mainObject.put("merchant_param", merchantParam)
        return UriUtils.replaceOrAppendQueryParameter(uri, "data", mainObject.toString()).toString()
    }

    /**
     * analyticsName is the value written to "from".
     */
    enum class Source(val analyticsName: String) {
        MAILS_LIST_PLATE("list"),
        READ_EMAIL_PLATE("die")
    }
}
