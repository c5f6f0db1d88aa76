/*
 * Callback that receives a command once it completes, given the command itself.
 */
package ru.pelraro.mailbox.cmd;

public interface OnCommandCompleted {
    void onCommandCompleted(Command<?, ?> command);
}
