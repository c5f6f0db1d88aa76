/*
 * Collects typed digits into a PIN buffer and reports it once it is full. Each button click goes
 * through onDigit, which calls the click listener first and the complete listener second. Callers
 * can also change the buffer directly with appendPin and deleteLastDigit.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.view.View;

/**
 * The digit buttons of a PIN screen. Each button types the digit of its index; once four digits
 * are typed the complete listener gets the PIN, and further digits are ignored.
 */
class NumPad {

    static final int PIN_LENGTH = 4;

    private final StringBuilder pin = new StringBuilder();
    private View.OnClickListener userClickListener;
    private CompletePinEnteredListener completeListener;

    NumPad(View view, int[] buttonIds) {
        for (int digit = 0; digit < buttonIds.length; digit++) {
            final String value = String.valueOf(digit);
            view.findViewById(buttonIds[digit]).setOnClickListener(v -> onDigit(v, value));
        }
    }

    private void onDigit(View button, String digit) {
        // Once the buffer holds four digits, clicks change nothing and no listener fires, until
        // deleteLastDigit frees room.
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        if (userClickListener != null) {
            userClickListener.onClick(button);
        }
        // This fires each time the length reaches exactly four, and the buffer is kept rather than
        // cleared.
        if (pin.length() == PIN_LENGTH && completeListener != null) {
            completeListener.onPinEntered(new PinCode(pin.toString()));
        }
    }

    void setUserClickListener(View.OnClickListener listener) {
        userClickListener = listener;
    }

    void setCompleteListener(CompletePinEnteredListener listener) {
        completeListener = listener;
    }

    /**
     * Adds the digits straight to the buffer without calling any listener.
     */
    void appendPin(String digits) {
        pin.append(digits);
    }

    String getPin() {
        return pin.toString();
    }

    void deleteLastDigit() {
        if (pin.length() > 0) {
            pin.setLength(pin.length() - 1);
        }
    }

    interface CompletePinEnteredListener {
        void onPinEntered(PinCode pin);
    }
}
