package ru.pelraro.utils;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** The number formatted for the device's country, or as given when it can't be formatted. */
    public static String formatPhoneNumber(String phone) {
        String formatted = phone == null ? null : PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
        return formatted == null ? phone : formatted;
    }
}
