/*
 * Normalizes phone numbers with libphonenumber, parsing them against the default locale's country.
 * formatPhoneForQuery yields E.164 digits without the plus sign, and formatPhoneForDisplay yields
 * the international layout. Both methods reuse one PhoneNumber and one StringBuilder per thread
 * through ThreadLocal fields, resetting them before use. When parsing throws, each method falls
 * back on its own path.
 */
package ru.ok.android.callerid.engine;

import android.app.Application;
import android.text.TextUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

import ru.ok.android.utils.Logger;

public class CallerIdUtil {

    /**
     * Matches each run of non-digit characters; only the query fallback uses it, to strip
     * formatting.
     */
    private final Pattern nonDigitPattern = Pattern.compile("[^\\d]+");
    private final PhoneNumberUtil phoneNumberUtil;

    /**
     * Per-thread scratch objects let calls run on several threads without sharing mutable state;
     * because they live on between calls on one thread, each method clears them before use.
     */
    private final ThreadLocal<StringBuilder> stringBuilderHolder = new ThreadLocal<StringBuilder>() {
        @Override
        protected final StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    private final ThreadLocal<Phonenumber.PhoneNumber> phoneNumberHolder = new ThreadLocal<Phonenumber.PhoneNumber>() {
        @Override
        protected final Phonenumber.PhoneNumber initialValue() {
            return new Phonenumber.PhoneNumber();
        }
    };

    @Inject
    public CallerIdUtil(Application app) {
        this.phoneNumberUtil = PhoneNumberUtil.createInstance(app);
    }

    public String formatPhoneForQuery(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String fallBack;
        final Phonenumber.PhoneNumber phoneNumber = phoneNumberHolder.get();
        phoneNumber.clear();
        try {
            phoneNumberUtil.parse(input, Locale.getDefault().getCountry(), phoneNumber);
            final StringBuilder sb = stringBuilderHolder.get();
            sb.setLength(0);
            phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164, sb);
            // E.164 output such as "+79123456789" starts with a plus, which is cut off to give
            // "79123456789".
            if (sb.charAt(0) == '+') {
                return sb.substring(1);
            } else {
                return sb.toString();
            }
        } catch (NumberParseException e) {
            // The fallback keeps digits only and rewrites a leading 8 to 7: "8 (912) 345-67-89"
            // becomes "89123456789" and then "79123456789"; input with no digits at all yields an
            // empty string.
            Logger.e("parsing " + input + " failed, falling back to replace-8");
            fallBack = nonDigitPattern.matcher(input).replaceAll("");
            if (fallBack.startsWith("8")) {
                fallBack = "7" + fallBack.substring(1);
            }
            return fallBack;
        }
    }

    public String formatPhoneForDisplay(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        final Phonenumber.PhoneNumber phoneNumber = phoneNumberHolder.get();
        phoneNumber.clear();
        try {
            phoneNumberUtil.parse(input, Locale.getDefault().getCountry(), phoneNumber);
            final StringBuilder sb = stringBuilderHolder.get();
            sb.setLength(0);
            // The INTERNATIONAL layout keeps the plus and grouping spaces, unlike the bare digit
            // string from formatPhoneForQuery.
            phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL, sb);
            return sb.toString();
        } catch (NumberParseException e) {
            // On a parse failure the caller gets the input back unchanged.
            Logger.e("formatting " + input + " failed, falling back to identity");
        }
        return input;
    }
}
