/*
 * Starts a fingerprint scan in onStart and cancels it in onStop, so the sensor listens only while
 * the fragment is started. A recognised finger takes the same success path as a correct PIN, which
 * also clears the attempt count.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * PIN entry that also accepts a fingerprint while the screen is shown.
 */
public class ValidatePinFingerFragment extends ValidatePinFragment {

    /**
     * This is non-null only while a scan is running.
     */
    private CancellationSignal cancellationSignal;

    @Override
    public void onStart() {
        super.onStart();
        boolean available = FingerprintHelper.isFingerprintAvailable(requireContext());
        // The activity is told on every start, including when the result is false.
        getPinActivity().onFingerprintStateChanged(available);
        if (available) {
            cancellationSignal = new CancellationSignal();
            requireContext().getSystemService(FingerprintManager.class)
                    .authenticate(null, cancellationSignal, 0, new FingerprintCallback(), null);
        }
    }

    @Override
    public void onStop() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        super.onStop();
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_FINGER_FRAGMENT";
    }

    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // Callbacks can arrive after the fragment has been removed, and nothing runs then.
            if (isAdded()) {
                onPinValid();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (isAdded()) {
                // This path does not call registerFailedAttempt, so an unrecognised finger does
                // not count toward the lock.
                onPinRejected();
            }
        }
    }
}
