package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MetaThread;

/**
 * The meta threads of the accounts.
 */
public interface MetaThreadManager {
    /**
     * The account's meta thread synced at or after the given time, or null.
     */
    MetaThread getMetaThread(String login, long syncedSince);

    boolean isMetaThreadsEnabled(String login);

    void setMetaThreadsEnabled(String login, boolean enabled);
}
