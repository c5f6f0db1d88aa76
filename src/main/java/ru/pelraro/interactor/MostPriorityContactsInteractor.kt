package ru.pelraro.interactor

import ru.pelraro.march.channel.DataChannel
import ru.pelraro.ui.popup.email.ContactModel

interface MostPriorityContactsInteractor {
    val contactsStateChannel: DataChannel<MostPriorityContactsState>

    fun loadContacts(count: Int)

    /**
     * The contacts most written to by `login`, most frequent first.
     */
    class MostPriorityContactsState(val contacts: List<ContactModel>, val login: String)
}
