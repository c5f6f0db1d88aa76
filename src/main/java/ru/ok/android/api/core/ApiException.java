package ru.ok.android.api.core;

/** Base of the API client's failures other than I/O. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
