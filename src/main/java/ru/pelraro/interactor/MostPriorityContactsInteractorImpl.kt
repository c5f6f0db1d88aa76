/*
 * Posts the first count contacts of the current account, each reduced to a ContactModel built from
 * its email. The login is captured before the asynchronous load starts, so each posted state names
 * the account the request was made for, even if the account changes in the meantime.
 */
package ru.pelraro.interactor

import ru.pelraro.data.contact.Contact
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.InteractorAccessInvoker
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.ui.popup.email.ContactModel

/**
 * The current account's contacts in the order the data manager keeps them (most written to first).
 */
class MostPriorityContactsInteractorImpl(
    private val dataManager: DataManager,
    private val accessor: InteractorAccessInvoker
) : Interactor(), MostPriorityContactsInteractor {

    override val contactsStateChannel = channelFactory.createStateChannel<MostPriorityContactsInteractor.MostPriorityContactsState>()

    override fun loadContacts(count: Int) {
        // With no current login, the method returns at once and nothing is posted.
        val login = dataManager.getCurrentLogin() ?: return
        // If loadCurrentContacts yields a null call, nothing is posted either.
        accessor.runWithAccess { holder ->
            dataManager.loadCurrentContacts(holder) { call ->
                call?.call(object : DataManager.GetContactsListener {
                    // An empty result still posts a state, with no contacts but with the login.
                    override fun onContactsEmpty() = post(login, emptyList())

                    // take(count) keeps the first count items. With 10 contacts and a count of 3,
                    // three are posted. A count above the size keeps all of them, a count of 0
                    // keeps none, and a negative count throws IllegalArgumentException.
                    override fun onContactsLoaded(contacts: List<Contact>) = post(login, contacts.take(count))
                })
            }
        }
    }

    private fun post(login: String, contacts: List<Contact>) {
        // The email fills both ContactModel arguments.
        contactsStateChannel.post(MostPriorityContactsInteractor.MostPriorityContactsState(
            contacts.map { ContactModel(it.email, it.email) }, login))
    }
}
