/*
 * Callbacks for the four outcomes of a runtime permission request.
 */
package ru.pelraro.permissions

interface PermissionCallbacks {

    fun onGranted()

    fun onDenied(permissions: List<String>)

    fun onNeverAskAgain(view: PermissionContract.View)

    fun onShowRationale(request: PermissionRequest)
}
