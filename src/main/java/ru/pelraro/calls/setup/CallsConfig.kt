/*
 * Holds on/off switches for call entry points and features, plus one of three video priority
 * levels.
 */
package ru.pelraro.calls.setup

data class CallsConfig(
    val isAppLinksEnabled: Boolean,
    val isInPopupEnabled: Boolean,
    val isInAccountMenuEnabled: Boolean,
    val isViewFinderEnabled: Boolean,
    val isJoinEnabled: Boolean,
    val videoPriority: VideoPriority,
) {
    enum class VideoPriority {
        DEFAULT,
        BAD_QUALITY,
        NO_VIDEO
    }
}
