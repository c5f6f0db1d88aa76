package ru.pelraro.data.entities;

import android.net.Uri;

/**
 * A money transfer attached to a message and its transaction state.
 */
public class AttachMoney {
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mail.content/attach_money");

    private String transactionId;
    private String transactionState;

    public AttachMoney() {
    }

    public AttachMoney(String transactionId, String transactionState) {
        this.transactionId = transactionId;
        this.transactionState = transactionState;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionState() {
        return transactionState;
    }
}
