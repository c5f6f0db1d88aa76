/*
 * Produces the mail list prefetcher delays: one default delay plus per-folder overrides parsed
 * from string pairs in the server configuration. A bad pair is logged and skipped, and the others
 * are still mapped.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "DTOPrefetcherDelayMapper", logLevel = Level.D)
internal class DTOPrefetcherDelayMapper : DTOMapper<DTOConfiguration.Config, Configuration.PrefetcherDelayConfig> {

    companion object {
        /**
         * One logger for all instances, used for the warnings and errors raised while parsing.
         */
        private val log: Log = Log.getLog(DTOPrefetcherDelayMapper::class.java)
    }

    override fun map(from: DTOConfiguration.Config): Configuration.PrefetcherDelayConfig {
        return Configuration.PrefetcherDelayConfig(
            defaultDelay = from.mailsListPrefetcherDelay.defaultDelay.toLong(),
            customDelays = from.mailsListPrefetcherDelay.parseCustomDelays()
        )
    }

    /**
     * For example ("42", "500") maps folder 42 to 500, ("42", "0") logs a warning and ("x", "500")
     * logs an error.
     */
    private fun DTOConfiguration.Config.MailsListPrefetcherDelay.parseCustomDelays(): Map<Long, Long> {
        val values = mutableMapOf<Long, Long>()
        customFolders.forEach { (folderIdString, customDelay) ->
            try {
                // The delay is checked before the folder id is parsed, so a non-positive delay is
                // rejected even when the id is malformed.
                val delay = customDelay.toLong()
                if (delay <= 0) {
                    log.w("Delay must be positive value!")
                } else {
                    val folderId = folderIdString.toLong()
                    // Ids that parse to the same number, such as "042" and "42", overwrite each
                    // other and the later one wins.
                    values[folderId] = delay
                }
            } catch (e: NumberFormatException) {
                log.e("Invalid long value", e)
            }
        }
        return values
    }
}
