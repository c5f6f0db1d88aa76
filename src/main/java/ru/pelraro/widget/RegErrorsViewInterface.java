package ru.pelraro.widget;

/**
 * Queues the registration form's error messages and shows them.
 */
public interface RegErrorsViewInterface {

    void addError(String message);

    void clearErrors();

    void showErrors();
}
