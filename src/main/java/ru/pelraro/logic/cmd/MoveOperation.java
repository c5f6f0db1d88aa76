/*
 * Exposes the ids of the messages a move operation acts on.
 */
package ru.pelraro.logic.cmd;

public interface MoveOperation {
    String[] getMessageIds();
}
