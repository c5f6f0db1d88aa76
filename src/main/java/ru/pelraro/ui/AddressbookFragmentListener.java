package ru.pelraro.ui;

import ru.pelraro.data.contact.Contact;

/** The host of the address book: hears which contact was picked. */
public interface AddressbookFragmentListener {
    void onContactSelected(Contact contact);
}
