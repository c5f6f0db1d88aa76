package ru.pelraro.registration.ui;

/**
 * A form field whose value a {@link ValueChecker} validates.
 */
public interface Checkable<T> {

    boolean checkValue();

    void setValueChecker(ValueChecker<T> valueChecker);
}
