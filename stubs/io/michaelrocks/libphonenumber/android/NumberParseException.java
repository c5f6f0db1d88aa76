// Stand-in for io.michaelrocks:libphonenumber-android (not served): wraps
// com.googlecode.libphonenumber's parse failure.
package io.michaelrocks.libphonenumber.android;

public class NumberParseException extends Exception {
    NumberParseException(com.google.i18n.phonenumbers.NumberParseException cause) {
        super(cause.getMessage(), cause);
    }
}
