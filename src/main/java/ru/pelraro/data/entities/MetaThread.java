/*
 * Maps one row of the meta_thread table through ORMLite annotations and takes part in the mail
 * list as an item with an Integer id. Its column-name constants let query code name the account,
 * folder and last-sync columns without repeating strings. acceptVisitor hands the row to a
 * MailListItemVisitor, so the list can handle it apart from other kinds of item.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.MailListItemVisitor;

/**
 * A meta thread: a group of mail (e.g. newsletters) shown as one row in the inbox, pointing at its
 * own folder; stored in the meta_thread table.
 */
@DatabaseTable(tableName = MetaThread.TABLE_NAME)
public class MetaThread implements MailListItem<Integer> {
    public static final String TABLE_NAME = "meta_thread";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_LAST_SYNC = "last_sync";
    public static final String COL_FOLDER_ID = "folder_id";

    /**
     * Null until ORMLite inserts the row and fills in the generated key, so getId returns null for
     * an unsaved meta thread.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer generatedId;
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;
    @DatabaseField(columnName = COL_FOLDER_ID)
    private long folderId;
    /**
     * Fields without a columnName are stored under a column named like the field, so renaming such
     * a field changes the schema.
     */
    @DatabaseField
    private int newEmailsCount;
    @DatabaseField(columnName = COL_LAST_SYNC)
    private long lastSync;
    @DatabaseField
    private String lastMessageId;

    @Override
    public Integer getId() {
        return generatedId;
    }

    public void setId(Integer id) {
        this.generatedId = id;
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

    public int getNewEmailsCount() {
        return newEmailsCount;
    }

    public void setNewEmailsCount(int newEmailsCount) {
        this.newEmailsCount = newEmailsCount;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    /**
     * Double dispatch: the visitor's visitMetaThread runs, and its result is returned unchanged.
     */
    @Override
    public Object acceptVisitor(MailListItemVisitor visitor) {
        return visitor.visitMetaThread(this);
    }
}
