package ru.pelraro.permissions

/**
 * The permissions of a request whose rationale should be shown, with the view that asks for them.
 */
class PermissionRequest(
    val view: PermissionContract.View,
    private val permissions: List<String>,
    val requestCode: Int
) : List<String> by permissions
