package ru.pelraro.logic.content;

/**
 * One row of a mail list: a message, a thread representation or a meta thread.
 */
public interface MailListItem<ID> {
    ID getId();

    long getFolderId();

    Object acceptVisitor(MailListItemVisitor visitor);
}
