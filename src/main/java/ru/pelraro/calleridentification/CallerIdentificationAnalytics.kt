package ru.pelraro.calleridentification

/**
 * Events of the caller identification feature: switching it, each call's lookup and notification,
 * the permission requests and the database update.
 */
interface CallerIdentificationAnalytics {
    fun onCallerIdentificationEnabled()
    fun onCallerIdentificationDisabled()
    fun onCallerIdentified()
    fun onCallerNotIdentified()
    fun onIdentificationError()
    fun onIdentificationCanceled()
    fun onShowNotificationWithCallerInfo()
    fun onIncomingCall()
    fun onCallAnswered()
    fun onCallNotAnswered()
    fun onPhoneStatePermissionSystemDialogShown()
    fun onGrantedPermissionPhoneState()
    fun onDeniedPermissionPhoneState()
    fun onNeverAskAgainPermissionPhoneState()
    fun onCallLogPermissionSystemDialogShown()
    fun onGrantedPermissionCallLog()
    fun onDeniedPermissionCallLog()
    fun onNeverAskAgainPermissionCallLog()
    fun onDbUpdated()
}
