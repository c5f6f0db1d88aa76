/*
 * Drives the contact export checkbox. Turning it on needs READ_CONTACTS, while turning it off does
 * not. toggle() works out the target value, and when the permission is missing it requests it and
 * leaves the switch to the granted callback. Otherwise it switches right away. turnOnExport and
 * turnOffExport each log an analytics event, call the base toggle and then enable or disable the
 * contacts backuper. requestPending links a rationale callback to a later never-ask-again result.
 */
package ru.pelraro.ui.fragments.settings.application.contact_export

import android.Manifest
import android.content.SharedPreferences
import com.my.mail.R
import ru.pelraro.addressbook.backup.SystemContactsBackuper
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.permissions.PermissionManager
import ru.pelraro.settings.items.checkbox.CheckboxInteractorImpl

class ContactExportInteractor(
        sharedPref: SharedPreferences,
        prefKey: String,
        defaultValue: Boolean,
        private val backuper: SystemContactsBackuper,
        private val permissionManager: PermissionManager,
        private val analytics: MailAppAnalytics
) : CheckboxInteractorImpl(
        sharedPref = sharedPref,
        prefKey = prefKey,
        defaultValue = defaultValue
) {
    companion object {
        private const val READ_CONTACT_PERMISSION = Manifest.permission.READ_CONTACTS
    }

    // Tracks a permission request started by changeState()
    private var requestPending: Boolean = false

    /**
     * requestPending is set to true only by the rationale callback, and the granted, denied and
     * never-ask-again callbacks all reset it.
     */
    override fun toggle() {
        // newValue is the state the checkbox would take after this toggle.
        val newValue = isChecked().not()
        when {
            newValue && isContactPermissionMissing() ->
                permissionManager.requestPermissions(arrayOf(READ_CONTACT_PERMISSION)) {

                    // Set on granted callback
                    onGranted {
                        requestPending = false
                        // The stored value flips only here, after the grant, so a denied request
                        // leaves export off.
                        turnOnExport()
                    }

                    // Set on show rationale callback
                    onShowRationale {
                        requestPending = true
                        true
                    }

                    // Set on never ask again callback
                    onNeverAskAgain { view ->
                        if (requestPending) {
                            // A never-ask-again answer that follows a rationale in the same flow
                            // is only logged. Without a rationale first, the view shows the
                            // permission requirement message instead.
                            analytics.contactPermissionToExportRequest("never_ask")
                        } else {
                            view.showMessage(R.string.permission_read_contact_requirement)
                        }
                        requestPending = false
                    }

                    // Set on denied callback
                    onDenied {
                        requestPending = false
                    }
                }

            newValue -> turnOnExport()

            // Any call that reaches this branch has newValue false, so turning export off never
            // asks for a permission.
            !newValue -> turnOffExport()
        }

    }

    private fun isContactPermissionMissing(): Boolean {
        return permissionManager.hasPermission(READ_CONTACT_PERMISSION).not()
    }

    private fun turnOnExport() {
        analytics.onContactExportTurnedOn()
        // The analytics event fires before the base toggle, and the backuper changes last.
        super.toggle()
        backuper.enable()
    }

    private fun turnOffExport() {
        analytics.onContactExportTurnedOff()
        super.toggle()
        backuper.disable()
    }
}
