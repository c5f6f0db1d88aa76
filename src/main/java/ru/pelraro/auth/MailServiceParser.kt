package ru.pelraro.auth

import android.content.Context
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a mail-services XML resource: one `service` element each, with `theme` (a
 * [LoginBackgroundTheme] name), `domain`, `logo` (a drawable, or none) and `stableDomains` (a
 * string array of domains that always mean this service).
 */
class MailServiceParser(private val context: Context) {

    class MailService(
        val theme: LoginBackgroundTheme,
        val defaultDomain: String,
        val logoResourceId: Int,
        val additionalStableDomains: Int
    )

    fun parse(xmlRes: Int): List<MailService> {
        val services = ArrayList<MailService>()
        context.resources.getXml(xmlRes).use { parser ->
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "service") {
                    services.add(MailService(
                        LoginBackgroundTheme.valueOf(parser.getAttributeValue(null, "theme")),
                        parser.getAttributeValue(null, "domain") ?: "",
                        parser.getAttributeResourceValue(null, "logo", -1),
                        parser.getAttributeResourceValue(null, "stableDomains", 0)))
                }
            }
        }
        return services
    }
}
