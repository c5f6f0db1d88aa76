package ru.pelraro.data.contact;

import android.provider.ContactsContract;

/** Where the address book's contacts come from: the device's contacts provider. */
public final class ContactsProvider {
    public static final String CONTACTS_AUTHORITY = ContactsContract.AUTHORITY;

    private ContactsProvider() {
    }
}
