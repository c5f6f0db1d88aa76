package ru.pelraro.util

import android.content.Context
import java.util.regex.PatternSyntaxException
import ru.pelraro.config.ConfigurationRepository

/**
 * Tells whether a URL belongs to the service: the configuration's `trusted_urls` name a regular
 * expression each.
 */
class TrustedUrlsMatcher(private val context: Context) {

    /** The name of the first trusted pattern the whole URL matches, or null. */
    fun match(url: String?): String? {
        url ?: return null
        val trusted = ConfigurationRepository.from(context).configuration.mailAppConfig?.trustedUrls ?: return null
        return trusted.entries.firstOrNull { (_, pattern) ->
            try {
                Regex(pattern).matches(url)
            } catch (e: PatternSyntaxException) {
                false
            }
        }?.key
    }
}
