/*
 * Defines what the new-email popup presenter and its view ask of each other: the presenter
 * receives clicks on contact and action rows, and the view shows or refreshes rows, opens the
 * compose screen with an optional recipient, or opens calls.
 */
package ru.pelraro.ui.popup.email

import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.popup.PopupContract

interface NewEmailPopupPresenter : PopupContract.Presenter {
    fun onContactClicked(contact: ContactModel, position: Int)
    fun onEmailToMyselfClicked()
    fun onWriteEmailClicked()
    fun onCreateCallClicked()

    interface View : PopupContract.View {
        fun openWriteEmail(email: String?, way: WayToOpenNewEmail)
        fun updateContacts(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean)
        fun showContacts(contacts: List<ContactModel>, isEmailToMyselfEnabled: Boolean, isCallButtonEnabled: Boolean, notifyListeners: Boolean)
        fun openCalls()
    }
}
