package ru.pelraro.logic.content;

/**
 * A mail list row that is a message of a thread: its own id and the id of its thread.
 */
public interface MailThreadItem<ID> extends MailItem<ID> {
    String getMailMessageId();

    String getMailThreadId();
}
