/*
 * Gives the same entry as ValidatePinFragment, but the error resource id travels in the fragment
 * arguments, so it survives recreation.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.View;

/**
 * PIN entry again after a wrong PIN, with the error shown.
 */
public class ValidatePinErrorFragment extends ValidatePinFragment {

    static final String EXTRA_ERROR = "extra_error_res_id";

    public static ValidatePinErrorFragment newInstance(int errorResId) {
        return withError(new ValidatePinErrorFragment(), errorResId);
    }

    /**
     * ValidatePinFingerErrorFragment shares this helper, so both read the error under EXTRA_ERROR.
     * It replaces any earlier arguments.
     */
    static <T extends PinFragmentBase> T withError(T fragment, int errorResId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ERROR, errorResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, which hides the error line. It throws if the fragment was built
        // without arguments.
        showError(requireArguments().getInt(EXTRA_ERROR));
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_ERROR_FRAGMENT";
    }
}
