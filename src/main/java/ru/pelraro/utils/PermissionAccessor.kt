package ru.pelraro.utils

import androidx.fragment.app.Fragment

/**
 * Requests a runtime permission, named as in the manifest, for a fragment.
 */
interface PermissionAccessor {

    fun requestPermission(name: String, fragment: Fragment)
}
