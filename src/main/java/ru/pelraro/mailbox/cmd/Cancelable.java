/*
 * Declares a single operation, cancel, for work that can be stopped.
 */
package ru.pelraro.mailbox.cmd;

public interface Cancelable {
    void cancel();
}
