package ru.pelraro.logic.addressbook.permission

/**
 * Hears the outcome of the contacts permission request.
 */
interface ContactPermissionPresenter {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
