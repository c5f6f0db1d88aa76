package ru.pelraro.network;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Statuses that a network command ends with besides OK and ERROR.
 */
public final class NetworkCommandStatus {

    private NetworkCommandStatus() {
    }

    /** The request could not be made or read (no connection). */
    public static class NO_NETWORK<T> extends CommandStatus.ERROR<T> {
        public NO_NETWORK(T data) {
            super(data);
        }
    }

    /** The server refused the credentials; the data is its reason. */
    public static class NO_AUTH<T> extends CommandStatus.ERROR<T> {
        public NO_AUTH(T data) {
            super(data);
        }
    }

    public static class FOLDER_ACCESS_DENIED<T> extends CommandStatus.ERROR<T> {
        public FOLDER_ACCESS_DENIED(T data) {
            super(data);
        }
    }

    public static class ERROR_RETRY_LIMIT_EXCEEDED<T> extends CommandStatus.ERROR<T> {
        public ERROR_RETRY_LIMIT_EXCEEDED(T data) {
            super(data);
        }
    }
}
