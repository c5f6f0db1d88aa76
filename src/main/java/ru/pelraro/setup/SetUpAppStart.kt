/*
 * Sends an app-start report through the request arbiter during application setup. It keeps trying
 * until one send succeeds or the failure count stored in default shared preferences reaches three.
 * Each failure, cancellation or exception raises that count. If sending is still allowed, a
 * connectivity receiver waits for a network, unregisters itself and sends again. A success stores
 * a flag so later launches skip the send, and every start, skip, success and error is reported to
 * the analytics delegate.
 */
package ru.pelraro.setup

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ru.pelraro.MailApplication
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.cmd.server.SendAppStartCommand
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.util.analytics.AppStartAnalyticsDelegate
import ru.pelraro.util.network_state.NetworkStateReceiver
import ru.pelraro.utils.Locator
import ru.pelraro.utils.safeutils.ContextUtil

class SetUpAppStart : SetUp {

    private lateinit var prefs: SharedPreferences

    private lateinit var context: Context
    private lateinit var analytics: AppStartAnalyticsDelegate

    override fun setUp(app: MailApplication) {
        context = app
        prefs = PreferenceManager.getDefaultSharedPreferences(app)
        analytics = AppStartAnalyticsDelegate(context)

        if (shouldSend()) {
            analytics.trackSendStart(AppStartAnalyticsDelegate.SendReason.INITIAL)
            sendAppStart()
        } else {
            analytics.trackSendSkipped()
        }
    }

    /**
     * True only when no success is stored and fewer than MAX_RETRIES failures have been counted.
     * After three failures the count is 3 and sending stops, on later launches too.
     */
    private fun shouldSend(): Boolean =
        !prefs.getBoolean(KEY_SEND_APP_START_STAT, false) &&
                prefs.getInt(KEY_SEND_APP_START_RETRIES, 0) < MAX_RETRIES


    private fun incrementRetries() {
        prefs.edit().putInt(KEY_SEND_APP_START_RETRIES, prefs.getInt(KEY_SEND_APP_START_RETRIES, 0) + 1).apply()
    }

    private fun markSent() {
        prefs.edit().putBoolean(KEY_SEND_APP_START_STAT, true).apply()
    }

    private fun sendAppStart() {
        SendAppStartCommand(context).execute(Locator.locate(context, RequestArbiter::class.java))
            .observe(Schedulers.callbackScheduler(), SendResultObserver())
    }

    private fun handleFailure() {
        incrementRetries()

        // Checked after the increment, so the third failure reports RETRY_LIMIT instead of
        // registering another receiver.
        if (shouldSend()) {
            // retry once the network is available again
            ContextUtil.from(context)
                .registerReceiver(GoodNetworkStateReceiver(context), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                .perform()

        } else {
            analytics.trackSendError(AppStartAnalyticsDelegate.ErrorReason.RETRY_LIMIT)
        }
    }

    private inner class SendResultObserver : ObservableFuture.Observer<CommandStatus<*>> {
        override fun onDone(data: CommandStatus<*>) = handleResult(data)

        fun handleResult(status: CommandStatus<*>) {
            // Any status other than OK is reported as ERROR and counted as one failed attempt.
            when (status) {
                is CommandStatus.OK<*> -> {
                    markSent()
                    analytics.trackSendSuccess()
                }

                else -> {
                    analytics.trackSendError(AppStartAnalyticsDelegate.ErrorReason.ERROR)
                    handleFailure()
                }
            }
        }

        override fun onCancelled() {
            analytics.trackSendError(AppStartAnalyticsDelegate.ErrorReason.CANCELLED)
            handleFailure()
        }

        override fun onError(e: Exception?) {
            analytics.trackSendError(AppStartAnalyticsDelegate.ErrorReason.EXCEPTION)
            handleFailure()
        }
    }

    private inner class GoodNetworkStateReceiver(context: Context) : NetworkStateReceiver(context) {
        override fun onNetworkStateChanged(state: NetworkStateReceiver.NetworkState) {
            // NONE means no connection; the receiver stays registered until another state arrives.
            if (state != NetworkStateReceiver.NetworkState.NONE) {
                // Unregistering before sending keeps a later connectivity change from starting a
                // second send through this receiver.
                ContextUtil.from(this@SetUpAppStart.context).unregisterReceiver(this).perform()

                analytics.trackSendStart(AppStartAnalyticsDelegate.SendReason.RETRY)

                sendAppStart()
            }
        }
    }

    companion object {
        private const val KEY_SEND_APP_START_STAT = "send_app_start_stat"
        private const val KEY_SEND_APP_START_RETRIES = "send_app_start_start_retries"
        private const val MAX_RETRIES = 3
    }
}
