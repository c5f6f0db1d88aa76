package ru.pelraro.calls.permission

import android.Manifest
import ru.pelraro.permissions.PermissionManager

/** Asks for the microphone, and the camera too for a video call, before a call starts. */
class PermissionCallManager(private val permissionManager: PermissionManager) {

    fun requestPermissions(withVideo: Boolean, callback: PermissionCallCallback) {
        val permissions = if (withVideo) {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        }
        permissionManager.requestPermissions(permissions) {
            onGranted { callback.onPermissionResult(withVideo) }
            onDenied { denied -> callback.onPermissionDenied(denied.firstOrNull() ?: permissions[0]) }
        }
    }
}
