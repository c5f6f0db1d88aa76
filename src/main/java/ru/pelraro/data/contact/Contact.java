package ru.pelraro.data.contact;

/**
 * An address book contact: a display name and an email.
 */
public class Contact {
    private final String displayName;
    private final String email;

    public Contact(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
