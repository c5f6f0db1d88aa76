package ru.pelraro.network;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Turns a server response into the command's status.
 */
public interface ResponseProcessor {
    CommandStatus<?> process();
}
