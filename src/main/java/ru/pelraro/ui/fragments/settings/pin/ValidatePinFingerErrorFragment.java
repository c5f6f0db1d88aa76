/*
 * Adds the wrong-PIN error to the fingerprint step, taking the error resource id from the
 * arguments that withError sets.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.View;

/**
 * Fingerprint-capable PIN entry again after a wrong PIN, with the error shown.
 */
public class ValidatePinFingerErrorFragment extends ValidatePinFingerFragment {

    public static ValidatePinFingerErrorFragment newInstance(int errorResId) {
        return ValidatePinErrorFragment.withError(new ValidatePinFingerErrorFragment(), errorResId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super has set up the entry step. It reads ValidatePinErrorFragment's
        // key, so both error steps share one argument layout.
        showError(requireArguments().getInt(ValidatePinErrorFragment.EXTRA_ERROR));
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_FINGER_ERROR_FRAGMENT";
    }
}
