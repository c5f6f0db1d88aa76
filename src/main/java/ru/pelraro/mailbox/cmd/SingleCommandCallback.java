package ru.pelraro.mailbox.cmd;

/**
 * Told of each command of a group as it completes.
 */
public interface SingleCommandCallback {
    <T> void onCommandComplete(Command<?, T> command, T result);
}
