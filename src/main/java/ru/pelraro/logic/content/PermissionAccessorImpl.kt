/*
 * Forwards a permission request by name to the matching Permission constant, which issues it from
 * the given fragment with a fixed request code. A name with no matching constant is ignored.
 */
package ru.pelraro.logic.content

import androidx.fragment.app.Fragment
import ru.pelraro.ui.RequestCode
import ru.pelraro.utils.PermissionAccessor

class PermissionAccessorImpl : PermissionAccessor {

    override fun requestPermission(name: String, fragment: Fragment) {
        if (isPermissionSupported(name)) {
            val permission = findPermission(name)
            permission.request(fragment, RequestCode.REQUEST_PERMISSION)
        }
    }

    private fun isPermissionSupported(name: String): Boolean =
            Permission.values().any { it.getName() == name }

    /**
     * Throws for an unknown name, but requestPermission checks isPermissionSupported first, so
     * that path never reaches the throw.
     */
    private fun findPermission(name: String): Permission = Permission.values().find { it.getName() == name }
            ?: throw IllegalArgumentException("Permission not supported")
}
