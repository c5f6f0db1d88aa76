/*
 * Copies the to-myself metathread section of the server configuration, its settings flag, subject
 * length limit in symbols and subject line limit, into the matching app settings object through a
 * with block.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOToMyselfMetathreadMapper : DTOMapper<DTOConfiguration.Config, Configuration.ToMyselfMetaThreadConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.ToMyselfMetaThreadConfig {
        return with (from.toMyselfMetaThreadConfig) {
            Configuration.ToMyselfMetaThreadConfig(
                isEnabledInSettings = isEnabledInSettings,
                subjectLimitInSymbols = subjectLimitInSymbols,
                subjectsMaxLines = subjectsMaxLines
            )
        }
    }
}
