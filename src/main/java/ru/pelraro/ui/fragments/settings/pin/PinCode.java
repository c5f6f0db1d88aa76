/*
 * Holds one entered PIN. Equality and hash follow the digit string, so two PinCode objects made
 * from "1234" are equal.
 */
package ru.pelraro.ui.fragments.settings.pin;

/**
 * A PIN the user entered.
 */
public class PinCode {
    private final String pin;

    public PinCode(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PinCode && pin.equals(((PinCode) o).pin);
    }

    @Override
    public int hashCode() {
        return pin.hashCode();
    }
}
