package ru.pelraro.permissions

import ru.pelraro.march.channel.DataChannel

/**
 * A PermissionManager whose requests go out on checkChannel to the screen's PermissionPresenter.
 */
interface PermissionInteractor : PermissionManager {

    val checkChannel: DataChannel<CheckPermissions>

    class CheckPermissions(val requestCode: Int, val permissions: List<String>, val callbacks: PermissionCallbacks)
}
