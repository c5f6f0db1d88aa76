/*
 * Turns permission-request outcomes into caller identification analytics events. A lazily built
 * map gives each of two permissions, READ_PHONE_STATE and READ_CALL_LOG, four lambdas, one for
 * each outcome. Each notify method walks the permission list it is given and calls the matching
 * lambda on the analytics object. Permissions that are not in the map are skipped without any
 * event.
 */
package ru.pelraro.ui.fragments.settings.application.callerident

import android.Manifest
import ru.pelraro.calleridentification.CallerIdentificationAnalytics

object PermissionAnalytics {

    // Analytics callbacks keyed by permission name
    private val permissionAnalyticsCallbacks: Map<String, PermissionAnalyticsCallback> by lazy {
        // The map is built on the first notify call and reused after that.
        mapOf(
            Manifest.permission.READ_PHONE_STATE to PermissionAnalyticsCallback(
                { it.onPhoneStatePermissionSystemDialogShown() },
                { it.onGrantedPermissionPhoneState() },
                { it.onDeniedPermissionPhoneState() },
                { it.onNeverAskAgainPermissionPhoneState() }
            ),
            Manifest.permission.READ_CALL_LOG to PermissionAnalyticsCallback(
                { it.onCallLogPermissionSystemDialogShown() },
                { it.onGrantedPermissionCallLog() },
                { it.onDeniedPermissionCallLog() },
                { it.onNeverAskAgainPermissionCallLog() }
            )
        )
    }

    /**
     * Holds one lambda per outcome, each calling the analytics method for that permission.
     */
    private class PermissionAnalyticsCallback(
        val onShowDialog: (CallerIdentificationAnalytics) -> Unit,
        val onGranted: (CallerIdentificationAnalytics) -> Unit,
        val onDenied: (CallerIdentificationAnalytics) -> Unit,
        val onNeverAskAgain: (CallerIdentificationAnalytics) -> Unit
    )

    fun notifyShowDialog(permissions: List<String>, analytics: CallerIdentificationAnalytics) {
        /**
         * For example, the list [READ_PHONE_STATE, READ_CALL_LOG, CAMERA] fires the phone-state
         * and call-log dialog events and nothing for CAMERA. A permission listed twice fires
         * twice, and an empty list fires nothing.
         */
        permissions.forEach { permission ->
            permissionAnalyticsCallbacks[permission]?.onShowDialog?.invoke(analytics)
        }
    }

    fun notifyGranted(permissions: List<String>, analytics: CallerIdentificationAnalytics) {
        permissions.forEach { permission ->
            permissionAnalyticsCallbacks[permission]?.onGranted?.invoke(analytics)
        }
    }

    fun notifyDenied(permissions: List<String>, analytics: CallerIdentificationAnalytics) {
        permissions.forEach { permission ->
            permissionAnalyticsCallbacks[permission]?.onDenied?.invoke(analytics)
        }
    }

    fun notifyNeverAskAgain(permissions: List<String>, analytics: CallerIdentificationAnalytics) {
        permissions.forEach { permission ->
            permissionAnalyticsCallbacks[permission]?.onNeverAskAgain?.invoke(analytics)
        }
    }
}
