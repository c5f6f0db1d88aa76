package ru.ok.android.api.core;

/** The server answered the call with an error code. */
public class ApiInvocationException extends ApiException {
    /** The session is unknown or expired: log in again. */
    public static final int SESSION_EXPIRED = 102;

    private final int errorCode;

    public ApiInvocationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
