/*
 * Builds the calls feature settings from the server calls section by copying five feature flags
 * and turning the video priority text into an enum.
 */
package ru.pelraro.config.dto

import ru.pelraro.calls.setup.CallsConfig
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOCallsConfigMapper : DTOMapper<DTOConfiguration.Config.Calls, CallsConfig> {

    override fun map(from: DTOConfiguration.Config.Calls): CallsConfig {
        // Only the exact strings "bad_quality" and "no_video" are recognised, and any other value,
        // including one in other casing, becomes DEFAULT.
        val videoPriority = when (from.videoPriority) {
            "bad_quality" -> CallsConfig.VideoPriority.BAD_QUALITY
            "no_video" -> CallsConfig.VideoPriority.NO_VIDEO
            else -> CallsConfig.VideoPriority.DEFAULT
        }
        return CallsConfig(
            isAppLinksEnabled = from.isLinkEnabled,
            isInPopupEnabled = from.isPopupEnabled,
            isInAccountMenuEnabled = from.isAccountMenuEnabled,
            isViewFinderEnabled = from.isViewfinderEnabled,
            isJoinEnabled = from.isJoinEnabled,
            videoPriority = videoPriority
        )
    }
}
