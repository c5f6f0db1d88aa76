package ru.pelraro.calls.permission

/** The outcome of asking for a call's permissions. */
interface PermissionCallCallback {
    /** All asked permissions were granted; granted is whether the call may start with video. */
    fun onPermissionResult(granted: Boolean)

    /** The first of the asked permissions that was refused. */
    fun onPermissionDenied(permission: String)
}
