/*
 * Tracks the current call in companion state and runs a caller lookup while an incoming call
 * rings. onRinging starts the lookup through the SDK, and its callback stores the caller title and
 * clears the pending request. onOffHook and onIdle record the call outcome in analytics and cancel
 * any lookup still running. onIdle also posts a notification when a title arrived before the call
 * ended.
 */
package ru.pelraro.calleridentification.phone

import android.content.Context

import ru.pelraro.calleridentification.CallerIdentificationAnalytics
import ru.pelraro.calleridentification.CallerIdentificationDependencies
import ru.pelraro.calleridentification.notification.CallerIdentNotificationParams
import ru.pelraro.calleridentification.sdk.QueryCallback
import ru.pelraro.calleridentification.sdk.QueryRequest
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "PhoneStateProcessor")
internal class PhoneStateProcessor {

	private enum class CallStatus {
		OUTGOING, INCOMING_RINGING, ANSWERED, NONE
	}

	companion object {

		private val log = Log.getLog(PhoneStateProcessor::class.java)

		/**
		 * INCOMING_RINGING becomes ANSWERED on off-hook, or is reported as unanswered on idle.
		 */
		private var callStatus: CallStatus = CallStatus.NONE
		/**
		 * Set only while a lookup is running; the callback's finish() clears it so a completed
		 * lookup is not counted as canceled.
		 */
		@Volatile private var currentRequest: QueryRequest? = null
		/**
		 * Written by the lookup callback and read by onIdle; cleared by cancelPendingQuery.
		 */
		@Volatile private var callerTitle: String? = null

		fun onRinging(context: Context, phoneNumber: String) {
			log.d("onRinging")
			// Drops a lookup and title from an earlier ring so only the newest request is tracked.
			cancelPendingQuery(context)
			callStatus = CallStatus.INCOMING_RINGING
			createAnalytics(context).onIncomingCall()
			val callback = CallerInfoQueryCallback(createAnalytics(context))
			val request = CallerIdentificationDependencies(context).getSdk().query(phoneNumber, callback)
			// A lookup that finished before query returned leaves nothing to cancel.
			synchronized(this) {
				if (!callback.finished) currentRequest = request
			}
		}

		fun onIdle(context: Context) {
			log.d("onIdle")
			// The status is read before the reset. For example, RINGING then IDLE reports not
			// answered, while RINGING, OFFHOOK, IDLE sees ANSWERED and reports nothing here.
			val status = callStatus
			callStatus = CallStatus.NONE
			if (status == CallStatus.INCOMING_RINGING) {
				createAnalytics(context).onCallNotAnswered()
			}

			callerTitle?.let {
				CallerIdentificationDependencies(context).getNotificationManager()
						.showNotification(context, CallerIdentNotificationParams(context, it))
				createAnalytics(context).onShowNotificationWithCallerInfo()
			}

			// Must run after the notification, because it clears callerTitle.
			cancelPendingQuery(context)
		}

		fun onOffHook(context: Context) {
			log.d("onOffHook")
			if (callStatus == CallStatus.INCOMING_RINGING) {
				callStatus = CallStatus.ANSWERED
				createAnalytics(context).onCallAnswered()
			} else {
				callStatus = CallStatus.OUTGOING
			}
			cancelPendingQuery(context)
		}

		private fun createAnalytics(context: Context): CallerIdentificationAnalytics =
				CallerIdentificationDependencies(context).getAnalytics()

		/**
		 * onIdentificationCanceled fires only while a request is still pending, since finished
		 * lookups have already nulled currentRequest.
		 */
		private fun cancelPendingQuery(context: Context) {
			currentRequest?.let {
				it.cancel()
				createAnalytics(context).onIdentificationCanceled()
			}
			currentRequest = null
			callerTitle = null
		}
	}

	private class CallerInfoQueryCallback(private val analytics: CallerIdentificationAnalytics)
		: QueryCallback {

		override fun onCallerIdentified(callerTitle: String) {
			log.d("Caller identified")
			// Set before finish() so a later onIdle finds the title.
			PhoneStateProcessor.callerTitle = callerTitle
			finish()
			analytics.onCallerIdentified()
		}

		override fun onCallerNotIdentified(phoneNumber: String) {
			log.d("Caller not identified")
			finish()
			analytics.onCallerNotIdentified()
		}

		override fun onError(e: Throwable?) {
			log.e("Error while querying caller", e)
			finish()
			analytics.onIdentificationError()
		}

		/**
		 * Written under the same lock that onRinging holds while deciding whether to store the
		 * request.
		 */
		var finished = false

		private fun finish() = synchronized(PhoneStateProcessor) {
			finished = true
			PhoneStateProcessor.currentRequest = null
		}

	}

}
