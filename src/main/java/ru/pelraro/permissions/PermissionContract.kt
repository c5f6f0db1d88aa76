/*
 * Splits permission handling between a View, which talks to the system and the user, and a
 * Presenter, which receives the system's results.
 */
package ru.pelraro.permissions

import androidx.annotation.StringRes

interface PermissionContract {

    interface View {

        fun shouldShowRationale(permission: String): Boolean

        fun requestPermissions(permissions: List<String>, requestCode: Int)

        fun showMessage(@StringRes message: Int)
    }

    interface Presenter {

        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    }
}
