/*
 * Picks the PIN validation fragment, in its normal or error variant, according to whether
 * fingerprint unlock is enabled in the PIN storage.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.content.Context;

public class PinValidateFragmentFactory {

    public static PinFragmentBase createFragment(Context context) {
        if (ProtectionSettingsActivity.isFingerprintEnabled(context)) {
            return new ValidatePinFingerFragment();
        } else {
            return new ValidatePinFragment();
        }
    }

    /**
     * errorResId goes to the chosen fragment's newInstance; the same fingerprint check as in
     * createFragment decides which fragment is built.
     */
    public static PinFragmentBase createErrorFragment(Context context, int errorResId) {
        if (ProtectionSettingsActivity.isFingerprintEnabled(context)) {
            return ValidatePinFingerErrorFragment.newInstance(errorResId);
        } else {
            return ValidatePinErrorFragment.newInstance(errorResId);
        }
    }
}
