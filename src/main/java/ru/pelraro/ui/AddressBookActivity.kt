package ru.pelraro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.pelraro.data.contact.Contact
import ru.pelraro.ui.fragments.mailbox.AddressBookFragment
import ru.pelraro.ui.fragments.mailbox.SelectPhoneFragment

/**
 * Hosts the address book: picks a contact's email (optionally offering "email to myself" for a
 * login) or, as the phone picker, one of its phone numbers; the pick is the result.
 */
class AddressBookActivity : BaseMailActivity(), AddressbookFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val login = intent.getStringExtra(EXTRA_LOGIN)
            replaceFragment(android.R.id.content, when {
                intent.getBooleanExtra(EXTRA_SELECT_PHONE, false) -> SelectPhoneFragment.newInstance()
                login != null -> AddressBookFragment.newInstanceForLogin(login)
                else -> AddressBookFragment.newInstance()
            })
        }
    }

    override fun onContactSelected(contact: Contact) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(EXTRA_EMAIL, contact.email)
            .putExtra(EXTRA_PHONE, contact.phones.firstOrNull()?.phoneNumber))
        finish()
    }

    companion object {
        const val EXTRA_LOGIN = "email_to_myself_login"
        const val EXTRA_SELECT_PHONE = "select_phone"
        const val EXTRA_EMAIL = "contact_email"
        const val EXTRA_PHONE = "contact_phone"

    }
}
