/*
 * Reports call analytics and measures intervals in wall-clock milliseconds. Each start or restart
 * resets the time that trackConnected measures from, and a restart also clears the initial flag
 * for good. trackDisconnected arms a flag that trackConnectionRestored consumes, so each
 * disconnect yields at most one restore report with its duration.
 */
package ru.pelraro.calls.interactor.conversation

import android.text.TextUtils
import ru.pelraro.calls.CallsAnalytics

internal class EventTracker(
    private val analytics: CallsAnalytics,
) {

    private var initial = true
    private var startTime: Long = 0
    private var disconnected = false
    private var disconnectTime: Long = 0

    fun startConversation() {
        startTime = currentTime()
        analytics.onConversationStarted(initial)
    }

    fun restartConversation() {
        initial = false
        disconnected = false
        startTime = currentTime()
        analytics.onConversationStarted(initial)
    }

    fun trackJoined(joinLink: String) {
        analytics.onJoined(initial, !TextUtils.isEmpty(joinLink))
    }

    fun trackConnected() {
        analytics.onConnected(initial, currentTime() - startTime)
    }

    fun trackConnectionRestored() {
        // A restore without a preceding disconnect, or a second one for the same disconnect, is
        // ignored.
        if (!disconnected) {
            return
        }

        disconnected = false
        analytics.onConnectionRestored(currentTime() - disconnectTime)
    }

    fun trackDisconnected() {
        disconnected = true
        disconnectTime = currentTime()
        analytics.onDisconnected()
    }

    fun trackError(reason: String) {
        analytics.onError(reason)
    }

    fun currentTime() = System.currentTimeMillis()
}
