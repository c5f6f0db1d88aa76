package ru.pelraro.data.contact;

/** A phone number of a contact. */
public class Phone {
    private final String phoneNumber;

    public Phone(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
