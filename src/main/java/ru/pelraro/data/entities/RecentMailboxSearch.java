package ru.pelraro.data.entities;

/**
 * A search the user made, kept for suggestions.
 */
public class RecentMailboxSearch {
    private String account;
    private String query;
    private long date;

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
