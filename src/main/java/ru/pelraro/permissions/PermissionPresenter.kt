/*
 * Runs runtime permission requests between the interactor's channel and the view. An incoming
 * check skips permissions already held, reports those needing a rationale, and asks the view to
 * request the rest. Results are sorted into granted, denied and never-ask-again and routed to the
 * callbacks stored under the request code.
 */
package ru.pelraro.permissions

import android.content.pm.PackageManager

class PermissionPresenter(private val view: PermissionContract.View, private val interactor: PermissionInteractor) : PermissionContract.Presenter {

    init {
        interactor.checkChannel.observe(::checkPermissions)
    }

    private fun checkPermissions(request: PermissionInteractor.CheckPermissions) {
        val toRequest = request.permissions
            .filterNot(interactor::hasPermission)

        if (toRequest.isEmpty()) {
            request.callbacks.onGranted()
        } else {
            // The rationale callback fires before the request, yet view.requestPermissions still
            // receives every missing permission, including those with a rationale.
            val (rationale, showDialog) = toRequest.partition(view::shouldShowRationale)

            if (rationale.isNotEmpty()) {
                request.callbacks.onShowRationale(PermissionRequest(view, rationale, request.requestCode))
            }

            view.requestPermissions(toRequest, request.requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Null when the code was never registered or the map was cleared; the safe calls below
        // then skip every callback.
        val callbacks = PermissionsMap.get(requestCode)
        var allGranted = permissions.isNotEmpty()
        val neverAskAgain = mutableListOf<String>()
        val denied = mutableListOf<String>()
        permissions.forEachIndexed { index, permission ->
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                allGranted = false
                // A denial with no rationale to show counts as never-ask-again, e.g. a denied
                // permission with shouldShowRationale false lands in neverAskAgain.
                if (!view.shouldShowRationale(permission)) {
                    neverAskAgain.add(permission)
                } else {
                    denied.add(permission)
                }
            }
        }
        // An empty permissions array leaves allGranted false, so onGranted does not fire.
        if (allGranted) {
            callbacks?.onGranted()
        } else {
            // Both callbacks can fire for one result when denials fall into both lists.
            if (denied.isNotEmpty()) callbacks?.onDenied(denied)
            if (neverAskAgain.isNotEmpty()) callbacks?.onNeverAskAgain(view)
        }
    }
}
