package ru.ok.android.api.core;

/** The response could not be read: a bad HTTP status or a body of the wrong shape. */
public class ApiResponseException extends ApiException {
    public ApiResponseException(String message) {
        super(message);
    }

    public ApiResponseException(Throwable cause) {
        super(cause);
    }
}
