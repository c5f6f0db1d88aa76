/*
 * Set-PIN step shown after the two entries did not match. It keeps the inherited set-PIN behaviour
 * but shows the enter-PIN title and the not-equal error as soon as its view exists.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "SetPinConfirmErrorFragment")
public class SetPinConfirmErrorFragment extends SetPinFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitle(R.string.enter_pin);
        showError(R.string.error_pin_not_equals);
    }

    /**
     * Returns a new fragment that has no arguments.
     */
    public static PinFragmentBase createFragment(PinCode firstPin) {
        return new SetPinConfirmErrorFragment();
    }

    @Override
    public String getFragmentTag() {
        return "SET_PIN_CONFIRM_ERROR_FRAGMENT";
    }
}
