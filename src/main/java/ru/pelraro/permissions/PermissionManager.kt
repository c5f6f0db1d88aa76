package ru.pelraro.permissions

/**
 * Asks for runtime permissions; the outcome reaches the callbacks set in the DSL block.
 */
interface PermissionManager {

    fun requestPermissions(permissions: Array<String>, callbacks: PermissionCallbacksDSL.() -> Unit)

    fun hasPermission(permission: String): Boolean
}
