/*
 * Maps one message header to a row of the mail_message table, keyed by the server's message id. It
 * carries the account, folder, thread, date, addresses, flags and payment fields that a list row
 * needs. As a MailThreadItem it shows in lists beside threads and thread representations, and
 * acceptVisitor routes it to the visitor's message branch. Its attachments ride along in one
 * serialized column rather than in a table of their own.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailListItemVisitor;

/**
 * A message header in a folder, stored in the mail_message table.
 */
@DatabaseTable(tableName = MailMessage.TABLE_NAME)
public class MailMessage implements ru.pelraro.logic.content.MailThreadItem<String> {
    public static final String TABLE_NAME = "mail_message";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message";
    public static final String COL_ID = "_id";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_FOLDER_ID = "folder_id";
    public static final String COL_THREAD_ID = "mail_thread_id";
    public static final String COL_DATE = "date";
    public static final String COL_DIRTY = "dirty";

    /**
     * The server's message id is the primary key itself, so two headers with the same id cannot
     * both be stored; ORM updates and deletes find the row by this value.
     */
    @DatabaseField(id = true, columnName = COL_ID)
    private String id;
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;
    @DatabaseField(columnName = COL_FOLDER_ID)
    private long folderId;
    /**
     * Being a String, it matches MailThread's string id rather than that row's generated int key.
     */
    @DatabaseField(columnName = COL_THREAD_ID)
    private String mailThreadId;
    @DatabaseField(columnName = COL_DATE)
    private long date;
    @DatabaseField(columnName = COL_DIRTY)
    private boolean dirty;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String snippet;
    /**
     * The from and to columns are named from_addr and to_addr because FROM and TO are SQL
     * keywords.
     */
    @DatabaseField(columnName = "from_addr")
    private String from;
    @DatabaseField(columnName = "to_addr")
    private String to;
    @DatabaseField
    private boolean flagged;
    @DatabaseField
    private boolean unread;
    @DatabaseField
    private boolean replied;
    @DatabaseField
    private boolean forwarded;
    @DatabaseField
    private boolean hasAttaches;
    @DatabaseField
    private boolean newsletter;
    @DatabaseField
    private int priority;
    @DatabaseField
    private String metaData;
    @DatabaseField
    private String mailPaymentsMeta;
    /**
     * ORMLite keeps an enum under its constant's name by default, so renaming a constant breaks
     * reading rows already stored with the old name.
     */
    @DatabaseField
    private MailItemTransactionCategory transactionCategory;
    /**
     * The list goes into one column as Java-serialized bytes, so the concrete ArrayList type and
     * Attach's fields are part of the stored format; changing either affects reading rows already
     * stored.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Attach> attaches;

    /**
     * This and getMailMessageId return the same key, since a header stands for its own message.
     */
    @Override
    public String getId() {
        return id;
    }

    /** Changed here and not synced with the server yet. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getMailMessageId() {
        return id;
    }

    /**
     * Changing the id changes the primary key, so a later ORM update addresses a different row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getMailThreadId() {
        return mailThreadId;
    }

    public void setMailThreadId(String mailThreadId) {
        this.mailThreadId = mailThreadId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    /**
     * Set independently of the attaches field, so it can be true while getAttaches returns null.
     */
    public boolean hasAttaches() {
        return hasAttaches;
    }

    public void setHasAttaches(boolean hasAttaches) {
        this.hasAttaches = hasAttaches;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getMailPaymentsMeta() {
        return mailPaymentsMeta;
    }

    public void setMailPaymentsMeta(String mailPaymentsMeta) {
        this.mailPaymentsMeta = mailPaymentsMeta;
    }

    public MailItemTransactionCategory getTransactionCategory() {
        return transactionCategory;
    }

    public void setTransactionCategory(MailItemTransactionCategory transactionCategory) {
        this.transactionCategory = transactionCategory;
    }

    /** The message's attachments as the list sent them, in their order; null when it sent none. */
    public ArrayList<Attach> getAttaches() {
        return attaches;
    }

    public void setAttaches(ArrayList<Attach> attaches) {
        this.attaches = attaches;
    }

    /**
     * Double dispatch: the visitor's visitMessage receives this header, and its return value
     * passes through unchanged.
     */
    @Override
    public Object acceptVisitor(MailListItemVisitor visitor) {
        return visitor.visitMessage(this);
    }
}
