/*
 * Handles the caller identification checkbox: a toggle turns the feature off, turns it on, or
 * first asks for the call log and phone state permissions. enable and disable flip the stored
 * checkbox state through the base toggle, switch CallerIdentification and report the change to
 * analytics. requestPermissions registers callbacks with PermissionManager that share local flags
 * and lists. This lets onNeverAskAgain tell which permissions onDenied already reported and which
 * were only seen through a rationale.
 */
package ru.pelraro.ui.fragments.settings.application.callerident

import android.Manifest
import android.content.SharedPreferences
import com.my.mail.R
import ru.pelraro.calleridentification.CallerIdentification
import ru.pelraro.calleridentification.CallerIdentificationAnalytics
import ru.pelraro.permissions.PermissionManager
import ru.pelraro.settings.items.checkbox.CheckboxInteractorImpl

class CallerIdentSettingsInteractor(
    sharedPref: SharedPreferences,
    prefKey: String,
    defaultValue: Boolean,
    private val callerIdentification: CallerIdentification,
    private val permissionManager: PermissionManager,
    private val analytics: CallerIdentificationAnalytics,
    private val requestCode: Int,
) : CheckboxInteractorImpl(sharedPref, prefKey, defaultValue) {

    override fun toggle() {
        // Turning off never needs permissions. Turning on goes ahead directly only when every
        // entry of PERMISSIONS is already held; otherwise the request flow decides.
        if (isChecked()) {
            disable()
        } else if (PERMISSIONS.all(permissionManager::hasPermission)) {
            enable()
        } else {
            requestPermissions()
        }
    }

    private fun enable() {
        // The base toggle runs first, so the stored flag is flipped before the feature is enabled
        // with the request code.
        super.toggle()
        callerIdentification.enable(requestCode)
        analytics.onCallerIdentificationEnabled()
    }

    private fun disable() {
        super.toggle()
        callerIdentification.disable()
        analytics.onCallerIdentificationDisabled()
    }

    private fun requestPermissions() {
        val allPermissions = PERMISSIONS
        // Only missing permissions are requested. For example, if READ_PHONE_STATE is already
        // held, the array contains just READ_CALL_LOG.
        val permissionsToCheck = allPermissions.filter { !permissionManager.hasPermission(it) }
        var shownRationale = false
        // onDenied sets this flag so that onNeverAskAgain doesn't report the granted permissions a
        // second time.
        var grantedPermissionAnalyticsProcessed = false
        val shownRationalePermissions = mutableListOf<String>()
        val deniedPermissions = mutableListOf<String>()
        permissionManager.requestPermissions(permissionsToCheck.toTypedArray()) {
            onShowRationale { permissions ->
                shownRationale = true
                shownRationalePermissions.addAll(permissions)
            }

            // The feature is enabled only from this callback, so the checkbox stays unchecked
            // until permission is granted.
            onGranted {
                enable()
            }

            onDenied {
                deniedPermissions.addAll(it)
                PermissionAnalytics.notifyShowDialog(it, analytics)
                PermissionAnalytics.notifyDenied(it, analytics)
                val grantedPermissions = getGrantedPermissions(permissionsToCheck)
                logPermissionsResult(grantedPermissions)
                grantedPermissionAnalyticsProcessed = true
            }

            onNeverAskAgain {
                val grantedPermissions = getGrantedPermissions(permissionsToCheck)
                if (!grantedPermissionAnalyticsProcessed) {
                    logPermissionsResult(grantedPermissions)
                }
                // These are the permissions that got a rationale but were neither denied nor
                // granted. For example, if both got a rationale, READ_CALL_LOG was denied and none
                // was granted, this leaves READ_PHONE_STATE.
                val rejectedPermissions = shownRationalePermissions - deniedPermissions - grantedPermissions
                PermissionAnalytics.notifyShowDialog(rejectedPermissions, analytics)
                PermissionAnalytics.notifyNeverAskAgain(rejectedPermissions, analytics)
                // The explanatory message is shown only when no rationale appeared during this
                // request.
                if (!shownRationale) {
                    it.showMessage(R.string.permission_read_phone_state_call_log_caller_id_description)
                }
            }
        }
    }

    private fun logPermissionsResult(grantedPermissions: List<String>) {
        PermissionAnalytics.notifyShowDialog(grantedPermissions, analytics)
        PermissionAnalytics.notifyGranted(grantedPermissions, analytics)
    }

    private fun getGrantedPermissions(permissions: List<String>) = permissions.filter(permissionManager::hasPermission)

    companion object {
        private val PERMISSIONS = listOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE)
    }
}
