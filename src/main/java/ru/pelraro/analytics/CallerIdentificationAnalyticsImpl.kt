/*
 * Forwards caller identification events to MailAnalytics, so that module can report them without
 * depending on MailAnalytics. None of the events carry arguments, and each override calls exactly
 * one callerId-prefixed method on the wrapped instance. There is no state and no required order of
 * calls.
 */
package ru.pelraro.analytics

import ru.pelraro.calleridentification.CallerIdentificationAnalytics

/**
 * The wrapped MailAnalytics is fixed at construction and used by every method.
 */
class CallerIdentificationAnalyticsImpl(private val analytics: MailAnalytics) : CallerIdentificationAnalytics {

    override fun onCallerIdentificationEnabled() {
        analytics.callerIdOnEnabled()
    }

    override fun onCallerIdentificationDisabled() {
        analytics.callerIdOnDisabled()
    }

    override fun onCallerIdentified() {
        analytics.callerIdOnIdentified()
    }

    override fun onCallerNotIdentified() {
        analytics.callerIdOnNotIdentified()
    }

    override fun onIdentificationError() {
        analytics.callerIdOnIdentificationError()
    }

    override fun onIdentificationCanceled() {
        analytics.callerIdOnIdentificationCanceled()
    }

    /**
     * The target name callerIdOnNotificationShown does not follow the interface name, so searches
     * by name will miss this pairing.
     */
    override fun onShowNotificationWithCallerInfo() {
        analytics.callerIdOnNotificationShown()
    }

    override fun onIncomingCall() {
        analytics.callerIdOnIncomingCall()
    }

    override fun onCallAnswered() {
        analytics.callerIdOnCallAnswered()
    }

    override fun onCallNotAnswered() {
        analytics.callerIdOnCallNotAnswered()
    }

    /**
     * The phone state and call log permissions each report four outcomes: dialog shown, granted,
     * denied and never ask again. Every outcome is its own event with no parameter.
     */
    override fun onPhoneStatePermissionSystemDialogShown() {
        analytics.callerIdOnPhoneStatePermissionSystemDialogShown()
    }

    override fun onGrantedPermissionPhoneState() {
        analytics.callerIdOnGrantedPermissionPhoneState()
    }

    override fun onDeniedPermissionPhoneState() {
        analytics.callerIdOnDeniedPermissionPhoneState()
    }

    override fun onNeverAskAgainPermissionPhoneState() {
        analytics.callerIdOnNeverAskAgainPermissionPhoneState()
    }

    override fun onCallLogPermissionSystemDialogShown() {
        analytics.callerIdOnCallLogPermissionSystemDialogShown()
    }

    override fun onGrantedPermissionCallLog() {
        analytics.callerIdOnGrantedPermissionCallLog()
    }

    override fun onDeniedPermissionCallLog() {
        analytics.callerIdOnDeniedPermissionCallLog()
    }

    override fun onNeverAskAgainPermissionCallLog() {
        analytics.callerIdOnNeverAskAgainPermissionCallLog()
    }

    override fun onDbUpdated() {
        analytics.callerIdOnDbUpdated()
    }
}
