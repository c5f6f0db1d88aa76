/*
 * Starts permission requests. It builds callbacks from the caller's DSL block, registers them in
 * PermissionsMap under a request code, and sends a CheckPermissions event on checkChannel for an
 * observer such as PermissionPresenter to handle.
 */
package ru.pelraro.permissions

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class PermissionInteractorImpl(private val application: Application) : Interactor(), PermissionInteractor {

    override val checkChannel: DataChannel<PermissionInteractor.CheckPermissions> = channelFactory.createEventChannel<PermissionInteractor.CheckPermissions>()

    override fun requestPermissions(permissions: Array<String>, callbacks: PermissionCallbacksDSL.() -> Unit) {
        val dslCallbacks = PermissionCallbacksDSL().apply(callbacks)
        // Registering before sending lets the result handler later find these callbacks by the
        // returned code.
        val requestCode = PermissionsMap.add(dslCallbacks)
        checkChannel.send(PermissionInteractor.CheckPermissions(requestCode, permissions.toList(), dslCallbacks))
    }

    override fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Clearing drops callbacks of still-pending requests, so their results later find none.
     */
    override fun onDestroy() {
        PermissionsMap.clear()
        super.onDestroy()
    }
}
