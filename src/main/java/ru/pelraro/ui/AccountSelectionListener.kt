/*
 * Receives the MailboxProfile of a selected account through onAccountSelected.
 */
package ru.pelraro.ui

import ru.pelraro.data.entities.MailboxProfile

interface AccountSelectionListener {
    fun onAccountSelected(profile: MailboxProfile)
}
