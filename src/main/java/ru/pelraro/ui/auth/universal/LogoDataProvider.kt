/*
 * Builds the logo items once from an XML service list and maps a login's domain part to a
 * background theme.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import com.my.mail.R
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.auth.MailServiceParser

class LogoDataProvider(private val context: Context) {
    val items: List<LogoItem>

    init {
        items = MailServiceParser(context)
                .parse(R.xml.leeloo_authorization_services)
                .map {
                    // Each parsed service points to a string array of extra domains that count as
                    // its own.
                    val stableDomains = context.resources.getStringArray(it.additionalStableDomains).asList()

                    // A logo id of -1 means no logo, so that item gets a text label instead.
                    if (it.logoResourceId != -1) {
                        LogoItem(it.theme, it.defaultDomain, it.logoResourceId,
                                stableDomains)
                    } else {
                        LogoItem(it.theme, it.defaultDomain, it.logoResourceId,
                                stableDomains, context.getString(R.string.leeloo_other_mail))
                    }
                }
    }

    /**
     * Picks the first item, in XML order, whose extra domains hold the exact string or whose
     * service text appears in it; otherwise DEFAULT. Blank services are skipped, because every
     * string contains an empty one.
     */
    fun getThemeForLogin(loginToCheck: String): LoginBackgroundTheme {
        return items.firstOrNull {
            it.stableDomains.contains(loginToCheck) ||
                    (it.service.isNotBlank() && loginToCheck.contains(it.service))
        }?.theme ?: LoginBackgroundTheme.DEFAULT
    }

}
