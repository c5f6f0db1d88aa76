/*
 * Maps one recent_search row with ORMLite: the account, the query text and a date kept as a long.
 * COL_ACCOUNT and COL_DATE expose the two column names that query code can filter or sort on, and
 * the account column is indexed.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search the user made, kept for suggestions in the recent_search table.
 */
@DatabaseTable(tableName = "recent_search")
public class RecentMailboxSearch {
    public static final String COL_ACCOUNT = "account";
    public static final String COL_DATE = "date";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String account;
    @DatabaseField
    private String query;
    @DatabaseField(columnName = COL_DATE)
    private long date;

    /**
     * ORMLite needs this constructor to create instances for the rows it reads. The three-argument
     * constructor is for new rows, whose id stays null until insertion.
     */
    public RecentMailboxSearch() {
    }

    public RecentMailboxSearch(String account, String query, long date) {
        this.account = account;
        this.query = query;
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
