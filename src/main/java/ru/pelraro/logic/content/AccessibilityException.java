package ru.pelraro.logic.content;

/**
 * Thrown by a data operation that the current account or the app may not perform now (no access, a missing
 * permission); the access check that ran it reports it through the AccessCallBackHolder.
 */
public class AccessibilityException extends Exception {

    public AccessibilityException(String message) {
        super(message);
    }
}
