/*
 * Maps how one thread appears in one folder to a row of the mail_thread_representation table: the
 * newest message there, its date, subject, snippet, addresses, flags, message count and payment
 * fields. Each row points at its MailThread through a foreign column. As a MailThreadItem it lets
 * a list treat the thread like a single message, answering with that folder's last message id. Its
 * own key is the generated integer, which getId exposes.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailListItemVisitor;
import ru.pelraro.logic.content.MailThreadItem;

/**
 * How a thread shows in one folder (its last message there, counts and flags), stored in the
 * mail_thread_representation table.
 */
@DatabaseTable(tableName = MailThreadRepresentation.TABLE_NAME)
public class MailThreadRepresentation implements MailThreadItem<Integer> {
    public static final String TABLE_NAME = "mail_thread_representation";
    public static final String COL_THREAD = "mail_thread";
    public static final String COL_FOLDER_ID = "folder_id";
    public static final String COL_DATE = "date";
    public static final String COL_LAST_MESSAGE_ID = "last_message_id";

    /**
     * An Integer so it can be null until the ORM inserts the row and fills it; getId and setId
     * read and write this same key.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer generatedId;
    /**
     * ORMLite keeps only the thread's id field here, which for MailThread is its generated int
     * rather than its string id, so the thread must be stored before this row. foreignAutoRefresh
     * loads the whole thread when this row is read, and that thread's eager collection then loads
     * its representations too.
     */
    @DatabaseField(columnName = COL_THREAD, foreign = true, foreignAutoRefresh = true)
    private MailThread mailThread;
    @DatabaseField(columnName = COL_FOLDER_ID)
    private long folderId;
    @DatabaseField(columnName = COL_DATE)
    private long date;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String snippet;
    /**
     * Named from_addr and to_addr because FROM and TO are SQL keywords, matching the columns of
     * mail_message.
     */
    @DatabaseField(columnName = "from_addr")
    private String from;
    @DatabaseField(columnName = "to_addr")
    private String to;
    @DatabaseField
    private boolean unread;
    @DatabaseField
    private boolean flagged;
    @DatabaseField
    private boolean replied;
    @DatabaseField
    private boolean forwarded;
    /**
     * The field is named hasAttach here while MailMessage uses hasAttaches, so the default column
     * names differ between the two tables.
     */
    @DatabaseField
    private boolean hasAttach;
    @DatabaseField
    private boolean newsletter;
    @DatabaseField
    private int priority;
    @DatabaseField
    private int messagesCount;
    @DatabaseField(columnName = COL_LAST_MESSAGE_ID)
    private String lastMessageId;
    @DatabaseField
    private String mailPaymentsMeta;
    /**
     * Stored as the enum constant's name by ORMLite's default, as in mail_message.
     */
    @DatabaseField
    private MailItemTransactionCategory transactionCategory;

    @Override
    public Integer getId() {
        return generatedId;
    }

    /**
     * Overwrites the row key, so a later ORM update or delete addresses the row with the new key.
     */
    public void setId(Integer id) {
        this.generatedId = id;
    }

    public MailThread getMailThread() {
        return mailThread;
    }

    public void setMailThread(MailThread mailThread) {
        this.mailThread = mailThread;
    }

    @Override
    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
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

    @Override
    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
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

    public boolean hasAttach() {
        return hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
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

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    /** The row stands for the thread's last message in this folder. */
    @Override
    public String getMailMessageId() {
        return lastMessageId;
    }

    @Override
    public String getMailThreadId() {
        // Returns null when no thread is attached, as on a row built in code before setMailThread;
        // after a read, the refreshed thread supplies its string id.
        return mailThread == null ? null : mailThread.getId();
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

    @Override
    public Object acceptVisitor(MailListItemVisitor visitor) {
        // Routes to visitThreadRepresentation, so visitors can tell it apart from a whole thread
        // or a message; the result passes through unchanged.
        return visitor.visitThreadRepresentation(this);
    }
}
