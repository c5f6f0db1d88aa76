/*
 * Holds one search request as a mutable, serializable bean: the text, the folder and whether only
 * unread mail is wanted, each readable and replaceable through its getter and setter.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;

/**
 * A mail search: the query and the folder it is limited to (0 for all).
 */
public class MailboxSearch implements Serializable {
    /**
     * Fixed rather than computed, so a serialized search stays readable while the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String query;
    private long folderId;
    private boolean unreadOnly;

    public MailboxSearch() {
    }

    public MailboxSearch(String query, long folderId, boolean unreadOnly) {
        this.query = query;
        this.folderId = folderId;
        this.unreadOnly = unreadOnly;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public boolean isUnreadOnly() {
        return unreadOnly;
    }

    public void setUnreadOnly(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
    }

    @Override
    public String toString() {
        // Joins the three fields with slashes, e.g. query "invoice", folder 0 and unread true give
        // "invoice/0/true"; a null query prints as "null".
        return query + "/" + folderId + "/" + unreadOnly;
    }
}
