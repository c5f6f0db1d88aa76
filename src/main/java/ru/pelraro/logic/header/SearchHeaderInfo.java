package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailboxSearch;

/**
 * Opens a mail found by a search: the search it was found by, and whether the mail's screen shows
 * that search in its header.
 */
public class SearchHeaderInfo extends HeaderInfo {
    private final MailboxSearch search;
    private final boolean searchHeaderShown;

    public SearchHeaderInfo(HeaderInfo info, MailboxSearch search, boolean searchHeaderShown) {
        super(info.getAccount(), info.getMailMessageId(), info.getFolderId());
        this.search = search;
        this.searchHeaderShown = searchHeaderShown;
    }

    public MailboxSearch getSearch() {
        return search;
    }

    public boolean isSearchHeaderShown() {
        return searchHeaderShown;
    }
}
