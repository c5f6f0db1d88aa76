package ru.pelraro.serverapi;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * The base of the server commands; here only its status checks.
 */
public abstract class ServerCommandBase {

    public static boolean statusOK(Object result) {
        return result instanceof CommandStatus.OK;
    }

    public static boolean statusNotModified(Object result) {
        return result instanceof CommandStatus.NOT_MODIFIED;
    }
}
