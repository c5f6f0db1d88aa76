package ru.ok.android.callerid.engine;

/** What the engine is told by its host. */
public final class CallerIdGlobals {
    private CallerIdGlobals() {
    }

    public interface Config {
        boolean globalEnabled();

        boolean contactsAccessEnabled();
    }
}
