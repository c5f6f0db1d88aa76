package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A folder of an account, stored in the folder table. The ids of the system folders are fixed:
 * the inbox is 0, meta folders (groups shown as one inbox row) have negative ids below the outbox.
 */
@DatabaseTable(tableName = MailBoxFolder.TABLE_NAME)
public class MailBoxFolder {
    public static final String TABLE_NAME = "folder";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.folder";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content.folder";
    public static final String COL_ID = "id";
    public static final String COL_ACCOUNT = "account";

    public static final long FOLDER_ID_INBOX = 0;
    public static final long FOLDER_ID_SPAM = 950;
    public static final long FOLDER_ID_SENT = 500000;
    public static final long FOLDER_ID_DRAFTS = 500001;
    public static final long FOLDER_ID_TRASH = 500002;
    public static final long FOLDER_ID_ARCHIVE = 500005;
    public static final long FOLDER_ID_OUTBOX = -1;
    public static final long FOLDER_ID_META_BASE = -100;

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer generatedId;
    @DatabaseField(columnName = COL_ID)
    private long id;
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;
    @DatabaseField
    private String name;
    @DatabaseField
    private long parentId = -1;
    @DatabaseField
    private int messagesCount;
    @DatabaseField
    private int unreadCount;
    @DatabaseField
    private String lastMessageId;
    @DatabaseField
    private boolean accessRestricted;

    public MailBoxFolder() {
    }

    public MailBoxFolder(long id, String accountName, String name) {
        this.id = id;
        this.accountName = accountName;
        this.name = name;
    }

    public MailBoxFolder(MailBoxFolder other) {
        this.generatedId = other.generatedId;
        this.id = other.id;
        this.accountName = other.accountName;
        this.name = other.name;
        this.parentId = other.parentId;
        this.messagesCount = other.messagesCount;
        this.unreadCount = other.unreadCount;
        this.lastMessageId = other.lastMessageId;
        this.accessRestricted = other.accessRestricted;
    }

    public static boolean isIncoming(long folderId) {
        return folderId == FOLDER_ID_INBOX;
    }

    public static boolean isOutbox(long folderId) {
        return folderId == FOLDER_ID_OUTBOX;
    }

    public static boolean isMetaFolder(long folderId) {
        return folderId <= FOLDER_ID_META_BASE;
    }

    /**
     * Threads are shown in every folder except the sent, drafts and outbox ones.
     */
    public static boolean isThreadEnabled(long folderId) {
        return folderId != FOLDER_ID_SENT && folderId != FOLDER_ID_DRAFTS && folderId != FOLDER_ID_OUTBOX;
    }

    public Integer getGeneratedId() {
        return generatedId;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public boolean isAccessRestricted() {
        return accessRestricted;
    }

    public void setAccessRestricted(boolean accessRestricted) {
        this.accessRestricted = accessRestricted;
    }
}
