/*
 * Forwards phone-state broadcasts to PhoneStateProcessor, mapping ringing, idle and off-hook to
 * its three handlers.
 */
package ru.pelraro.calleridentification.phone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.text.TextUtils

class PhoneStateReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		if (intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
			val phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
			// The number check gates every state, so idle and off-hook broadcasts without a number
			// are ignored too.
			if (!TextUtils.isEmpty(phoneNumber)) {
				val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
				if (stateStr == TelephonyManager.EXTRA_STATE_RINGING) {
					// isEmpty above has already ruled out a null number.
					PhoneStateProcessor.onRinging(context, phoneNumber!!)
				} else if (stateStr == TelephonyManager.EXTRA_STATE_IDLE) {
					PhoneStateProcessor.onIdle(context)
				} else if (stateStr == TelephonyManager.EXTRA_STATE_OFFHOOK) {
					PhoneStateProcessor.onOffHook(context)
				}
			}
		}
	}

}
