package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.View;

import com.my.mail.R;

/**
 * First step of setting a PIN: the entered PIN goes on to the confirm step.
 */
public class SetPinFragment extends PinFragmentBase {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitle(R.string.enter_pin);
        setErrorVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinEntered(PinCode pin) {
        openNextStep(SetPinConfirmFragment.createWithFirstPin(pin));
    }

    @Override
    public String getFragmentTag() {
        return "SET_PIN_FRAGMENT";
    }
}
