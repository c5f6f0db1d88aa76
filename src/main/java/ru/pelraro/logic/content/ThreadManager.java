package ru.pelraro.logic.content;

/**
 * Whether mail of an account is shown grouped in threads.
 */
public interface ThreadManager {
    boolean isThreadsEnabled(String login);
}
