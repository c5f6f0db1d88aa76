package ru.ok.android.api.core;

/** The request could not be built (no uri for its authority, params that don't serialize, ...). */
public class ApiRequestException extends ApiException {
    public ApiRequestException(String message) {
        super(message);
    }

    public ApiRequestException(Throwable cause) {
        super(cause);
    }
}
