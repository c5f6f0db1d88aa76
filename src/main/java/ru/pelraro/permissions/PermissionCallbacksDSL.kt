/*
 * Adapts PermissionCallbacks to a builder style: the one-argument overloads store lambdas, and the
 * interface overrides invoke whatever was stored.
 */
package ru.pelraro.permissions

class PermissionCallbacksDSL : PermissionCallbacks {

    /**
     * Each handler defaults to a no-op, so an outcome the caller never configured is ignored
     * instead of failing.
     */
    private var onGranted: () -> Unit = {}
    private var onDenied: (List<String>) -> Unit = {}
    private var onShowRationale: (PermissionRequest) -> Unit = {}
    private var onNeverAskAgain: (PermissionContract.View) -> Unit = {}

    /**
     * Overloads share the callback names; passing a lambda selects the setter, and a second call
     * replaces the earlier lambda.
     */
    fun onGranted(func: () -> Unit) {
        onGranted = func
    }

    fun onDenied(func: (List<String>) -> Unit) {
        onDenied = func
    }

    fun onShowRationale(func: (PermissionRequest) -> Unit) {
        onShowRationale = func
    }

    fun onNeverAskAgain(func: (PermissionContract.View) -> Unit) {
        onNeverAskAgain = func
    }

    override fun onGranted() {
        onGranted.invoke()
    }

    override fun onDenied(permissions: List<String>) {
        onDenied.invoke(permissions)
    }

    override fun onShowRationale(request: PermissionRequest) {
        onShowRationale.invoke(request)
    }

    override fun onNeverAskAgain(view: PermissionContract.View) {
        onNeverAskAgain.invoke(view)
    }
}
