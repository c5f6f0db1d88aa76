/*
 * Second step of setting a PIN: the user enters it again and the result is compared with the first
 * entry passed in through arguments. A match sends a SavePinEvent to the data manager and shows a
 * delayed progress view; on completion the base onPinAccepted finishes the activity with
 * RESULT_OK. A mismatch reports an error and switches to SetPinConfirmErrorFragment.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.reporter.AppReporter;

@LogConfig(logLevel = Level.D, logTag = "SetPinConfirmFragment")
public class SetPinConfirmFragment extends PinFragmentBase {

    /**
     * First entry, read from the arguments in onCreate and, after recreation, from the saved state
     * in onViewCreated.
     */
    private PinCode firstPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String pin = getArguments().getString("extra_entered_first_pin_code");
            if (!TextUtils.isEmpty(pin)) {
                firstPin = new PinCode(pin);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitle(R.string.reenter_pin);
        // INVISIBLE keeps the space of the error row.
        setErrorVisibility(View.INVISIBLE);
        restoreFirstPin(savedInstanceState);
    }

    protected void restoreFirstPin(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String firstPinString = savedInstanceState.getString("extra_entered_first_pin_code");
            firstPin = new PinCode(firstPinString);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the argument so that restoreFirstPin can read it back.
        outState.putString("extra_entered_first_pin_code", firstPin.getPin());
    }

    @Override
    public void onPinEntered(PinCode pin) {
        // Compared with PinCode.equals; for example, a first "1234" and a second "1243" lead to
        // the error step.
        if (firstPin.equals(pin)) {
            savePin(pin);
        } else {
            AppReporter.from(getContext()).notifyError();
            openNextStep(SetPinConfirmErrorFragment.createFragment(firstPin));
        }
    }

    private void savePin(PinCode pin) {
        // Saving is asynchronous; onPinSaved runs from the SavePinEvent's handler.
        getAccessProcessor().processAccess(new SavePinEvent(this, pin));
        setProgressVisible(true);
    }

    private void onPinSaved() {
        setProgressVisible(false);
        // Runs the base success path: timeout reset, RESULT_OK and finish.
        super.onPinAccepted();
    }

    private static class SavePinEvent extends FragmentAccessEvent<SetPinConfirmFragment, DataManager.OnCompleteListener> {

        private static final long serialVersionUID = 343423575267236653L;

        private final PinCode mPin;

        protected SavePinEvent(SetPinConfirmFragment base, PinCode pinCode) {
            super(base);
            mPin = pinCode;
        }

        @Override
        public void access(AccessCallBackHolder callBackHolder) throws AccessibilityException {
            getDataManagerOrThrow().setPin(mPin, this);
        }

        @Override
        protected DataManager.OnCompleteListener getCallHandler(SetPinConfirmFragment fragment) {
            return new DataManager.OnCompleteListener() {
                @Override
                public void onCompleted() {
                    fragment.onPinSaved();
                }
            };
        }
    }

    /**
     * Builds the fragment with the first PIN in its arguments, which onCreate reads.
     */
    public static PinFragmentBase createWithFirstPin(PinCode firstPin) {
        PinFragmentBase fragment = new SetPinConfirmFragment();
        Bundle args = new Bundle();
        args.putString("extra_entered_first_pin_code", firstPin.getPin());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return "SET_PIN_CONFIRM_FRAGMENT";
    }
}
