package ru.pelraro.ui.fragments.settings.pin;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Whether this device can unlock with a fingerprint: a sensor and at least one enrolled finger.
 */
public class FingerprintHelper {

    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
