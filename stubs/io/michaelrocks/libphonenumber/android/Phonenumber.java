// Stand-in for io.michaelrocks:libphonenumber-android (not served): its PhoneNumber is
// com.googlecode.libphonenumber's.
package io.michaelrocks.libphonenumber.android;

public final class Phonenumber {
    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
