package ru.pelraro.data.entities;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A money transfer attached to a message and its transaction state, kept in the attach_money table
 * by its transaction id.
 */
@DatabaseTable(tableName = "attach_money")
public class AttachMoney {
    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mail.content/attach_money");
    public static final String COL_TRANSACTION_ID = "transaction_id";
    public static final String COL_TRANSACTION_STATE = "transaction_state";

    @DatabaseField(id = true, columnName = COL_TRANSACTION_ID)
    private String transactionId;
    @DatabaseField(columnName = COL_TRANSACTION_STATE)
    private String transactionState;
    @DatabaseField(columnName = "message_id")
    private String messageId;
    @DatabaseField(columnName = "mail_envelope_id")
    private String mailEnvelopeId;

    public AttachMoney() {
    }

    public AttachMoney(String transactionId, String transactionState) {
        this.transactionId = transactionId;
        this.transactionState = transactionState;
    }

    public AttachMoney(String transactionId, String transactionState, String messageId, String mailEnvelopeId) {
        this(transactionId, transactionState);
        this.messageId = messageId;
        this.mailEnvelopeId = mailEnvelopeId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionState() {
        return transactionState;
    }

    /** The message the transfer is attached to. */
    public String getMessageId() {
        return messageId;
    }

    /** The server's envelope of that message, which the attaches request names along with the message. */
    public String getMailEnvelopeId() {
        return mailEnvelopeId;
    }
}
