package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.view.View;

import com.my.mail.R;

/**
 * Asks for the PIN and checks it with the DataManager. A wrong PIN counts as a failed attempt and
 * opens the error step, or the overflow screen once attempts are exhausted.
 */
public class ValidatePinFragment extends PinFragmentBase {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitle(R.string.enter_pin);
        setErrorVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinEntered(PinCode pin) {
        checkPin(pin);
    }

    @Override
    protected void onPinChecked(CheckPinStatus status) {
        super.onPinChecked(status);
        if (status == CheckPinStatus.ACCEPTED) {
            onPinValid();
            return;
        }
        onPinRejected();
        ValidatePinOverflowErrorFragment.registerFailedAttempt(getContext(), getLockTimeKey());
        if (ValidatePinOverflowErrorFragment.isAttemptsOverflow(getContext(), getLockTimeKey())) {
            openNextStep(ValidatePinOverflowErrorFragment.newInstance());
        } else {
            openNextStep(PinValidateFragmentFactory.createErrorFragment(getContext(), R.string.pin_wrong));
        }
    }

    protected void onPinValid() {
        ValidatePinOverflowErrorFragment.resetAttempts(getContext(), getLockTimeKey());
        onPinAccepted();
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_FRAGMENT";
    }
}
