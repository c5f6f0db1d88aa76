/*
 * A contact value whose name, email and account are fixed at construction and whose phone list can
 * be replaced.
 */
package ru.pelraro.data.contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An address book contact: a display name and an email, the account whose address book holds it,
 * and its phone numbers.
 */
public class Contact {
    /**
     * These are MIME types in Android's cursor convention: dir for a set of contacts, item for a
     * single one.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pelraro.contact";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.pelraro.contact";

    private final String displayName;
    private final String email;
    private final String account;
    private List<Phone> phones;

    public Contact(String displayName, String email) {
        this(displayName, email, null, new ArrayList<>());
    }

    public Contact(String displayName, String email, String account, List<Phone> phones) {
        this.displayName = displayName;
        this.email = email;
        this.account = account;
        this.phones = phones;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this contact.
     */
    public Collection<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public Contact copy() {
        // The phone list is copied into a new ArrayList, but the Phone objects are shared; a null
        // list throws NullPointerException here.
        return new Contact(displayName, email, account, new ArrayList<>(phones));
    }
}
