/*
 * Two error statuses that carry data like any CommandStatus.ERROR and can be told apart by class;
 * the private constructor keeps this holder from being instantiated.
 */
package ru.pelraro.serverapi;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Mail-specific error statuses of server commands.
 */
public final class MailCommandStatus {

    private MailCommandStatus() {
    }

    public static class ERROR_FOLDER_NOT_EXIST<T> extends CommandStatus.ERROR<T> {
        public ERROR_FOLDER_NOT_EXIST(T data) {
            super(data);
        }
    }

    public static class IMAP_ACTIVATION_NOT_READY<T> extends CommandStatus.ERROR<T> {
        public IMAP_ACTIVATION_NOT_READY(T data) {
            super(data);
        }
    }
}
