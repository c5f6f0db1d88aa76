package ru.pelraro.ui.fragments.mailbox

import androidx.fragment.app.Fragment
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.FragmentAccessEvent
import ru.pelraro.logic.content.Permission
import ru.pelraro.ui.RequestCode

/**
 * An access event that writes to the device's storage: without the storage permission it asks for
 * it and goes no further.
 */
abstract class WriteExternalStoragePermissionCheckEvent<F : Fragment, H>(owner: F) : FragmentAccessEvent<F, H>(owner) {

    @Throws(AccessibilityException::class)
    override fun access(callBackHolder: AccessCallBackHolder) {
        val fragment = owner ?: throw AccessibilityException("The fragment is gone")
        if (!Permission.WRITE_EXTERNAL_STORAGE.isGranted(fragment.requireContext())) {
            Permission.WRITE_EXTERNAL_STORAGE.request(fragment, RequestCode.REQUEST_PERMISSION)
            throw AccessibilityException("Storage permission not granted")
        }
    }

    /** The event's own work is done; nothing is held for it. */
    protected fun onEventComplete() {
    }
}
