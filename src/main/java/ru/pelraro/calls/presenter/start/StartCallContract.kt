package ru.pelraro.calls.presenter.start

/**
 * Groups the presenter and view interfaces for the start-call screen.
 */
class StartCallContract {
    interface Presenter {
        fun onStop()
        fun startCall()
        fun onBack()
        fun scheduleCall()
        fun onRoomReady()
        fun copyCallLink()
        fun sendLinkByEmail()
    }

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showError()
        fun showAccount(email: String, fullName: String)
        fun showAvatar(email: String, fullName: String)
        fun closeScreen()
        fun showOptions()
        fun hideOptions()
    }
}
