/*
 * ORMLite maps each instance to one row, keyed by a database-generated id; the public constants
 * give queries the same table and column names the fields are mapped to.
 */
package ru.pelraro.logic.karma;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message of a sender that the user deleted, stored in the delete_action table: the ground of the
 * sender's karma.
 */
@DatabaseTable(tableName = DeleteActionEntity.TABLE_NAME)
public class DeleteActionEntity {
    public static final String TABLE_NAME = "delete_action";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_SENDER = "sender";
    public static final String COL_TIME = "time";

    /**
     * ORMLite assigns _id on insert, so this stays null on a new entity until it is created.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    /**
     * Indexed, so queries filtered by account need not scan the whole table.
     */
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;
    @DatabaseField(columnName = COL_SENDER)
    private String sender;
    /**
     * No columnName is given, so ORMLite names this column after the field.
     */
    @DatabaseField
    private String mailId;
    @DatabaseField(columnName = COL_TIME)
    private long time;

    /**
     * ORMLite needs this no-argument constructor to build entities from rows.
     */
    public DeleteActionEntity() {
    }

    public DeleteActionEntity(String account, String sender, String mailId, long time) {
        this.account = account;
        this.sender = sender;
        this.mailId = mailId;
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public String getSender() {
        return sender;
    }

    public String getMailId() {
        return mailId;
    }

    public long getTime() {
        return time;
    }
}
