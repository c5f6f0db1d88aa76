package ru.pelraro.logic.content;

public interface AccessibilityErrorDelegateProvider {

    /** Null when there is no screen to show access errors on. */
    AccessibilityErrorDelegate getErrorDelegate();
}
