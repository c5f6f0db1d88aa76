// Stand-in for io.michaelrocks:libphonenumber-android (not served): the members the app calls,
// handed on to com.googlecode.libphonenumber, which does the parsing and formatting.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

public final class PhoneNumberUtil {

    public enum PhoneNumberFormat {
        E164(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164),
        INTERNATIONAL(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL),
        NATIONAL(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

        final com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat format;

        PhoneNumberFormat(com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat format) {
            this.format = format;
        }
    }

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util =
            com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

    private PhoneNumberUtil() {
    }

    /** The Android library reads its metadata through the context; the handed-on one has it in its jar. */
    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil();
    }

    public void parse(String number, String defaultRegion, Phonenumber.PhoneNumber phoneNumber)
            throws NumberParseException {
        try {
            util.parse(number, defaultRegion, phoneNumber);
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            throw new NumberParseException(e);
        }
    }

    public void format(Phonenumber.PhoneNumber number, PhoneNumberFormat format, StringBuilder out) {
        util.format(number, format.format, out);
    }
}
