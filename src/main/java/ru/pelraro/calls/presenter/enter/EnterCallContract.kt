/*
 * Pairs the enter-call presenter, which starts a call with or without video, with the view methods
 * it drives.
 */
package ru.pelraro.calls.presenter.enter

class EnterCallContract {
    interface Presenter {
        fun startCall(withVideo: Boolean)
    }

    interface View {
        fun showAccount(email: String, fullName: String)
        fun showAccountDetails(email: String, fullName: String)
        fun showPermissionDenied(permission: String)
    }
}
