package ru.pelraro.logic.content;

/**
 * A mail list row that stands for real mail (a message or a thread), as opposed to a meta thread.
 */
public interface MailItem<ID> extends MailListItem<ID> {
    String getSubject();

    boolean isUnread();

    /** The payment-meta JSON array the server sent for this item, or null. */
    String getMailPaymentsMeta();

    MailItemTransactionCategory getTransactionCategory();
}
