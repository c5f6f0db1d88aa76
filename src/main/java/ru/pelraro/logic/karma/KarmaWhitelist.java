/*
 * ORMLite maps each instance to one account-and-sender row, keyed by a generated id; the public
 * constants give the table and column names for queries.
 */
package ru.pelraro.logic.karma;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sender the user keeps whatever its karma, stored in the karma_whitelist table.
 */
@DatabaseTable(tableName = KarmaWhitelist.TABLE_NAME)
public class KarmaWhitelist {
    public static final String TABLE_NAME = "karma_whitelist";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_SENDER = "sender";

    /**
     * Assigned by the database on insert; null until the row is created.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    /**
     * Indexed for lookups by account.
     */
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;
    @DatabaseField(columnName = COL_SENDER)
    private String sender;

    /**
     * Required by ORMLite to build rows into objects.
     */
    public KarmaWhitelist() {
    }

    public KarmaWhitelist(String account, String sender) {
        this.account = account;
        this.sender = sender;
    }

    public String getAccount() {
        return account;
    }

    public String getSender() {
        return sender;
    }
}
