package ru.pelraro.logic.cmd;

/**
 * Holds the last undoable mail operation until it is undone or committed.
 */
public class UndoController {
    private Runnable undo;

    public synchronized void setUndo(Runnable undo) {
        this.undo = undo;
    }

    public synchronized boolean undo() {
        Runnable r = undo;
        undo = null;
        if (r != null) {
            r.run();
        }
        return r != null;
    }

    public synchronized void commit() {
        undo = null;
    }
}
