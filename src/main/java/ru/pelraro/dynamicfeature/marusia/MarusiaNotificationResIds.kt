/*
 * Exposes the Marusia player notification strings and drawables as static resource ids.
 */
package ru.pelraro.dynamicfeature.marusia

import com.my.mail.R

class MarusiaNotificationResIds {
    companion object {
        @JvmStatic
        val skipToNextTitleRes: Int = R.string.assistant_player_notification_skip_to_next
        @JvmStatic
        val pauseTitleRes: Int = R.string.assistant_player_notification_pause
        @JvmStatic
        val playTitleRes: Int = R.string.assistant_player_notification_play
        @JvmStatic
        val skipToPreviousTitleRes: Int = R.string.assistant_player_notification_skip_to_previous

        /**
         * The drawable ids have inferred Int types, like the explicitly typed strings above.
         */
        @JvmStatic
        val coverPlaceholderRes = R.drawable.assistant_ic_player_cover_placeholder

        @JvmStatic
        val notifyIconRes = R.drawable.assistant_ic_notify_player

        @JvmStatic
        val nextIconRes = R.drawable.exo_controls_next

        @JvmStatic
        val previousIconRes = R.drawable.exo_controls_previous

        @JvmStatic
        val playIconRes = R.drawable.exo_controls_play

        @JvmStatic
        val pauseIconRes = R.drawable.exo_controls_pause
    }
}
