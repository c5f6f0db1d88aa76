package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

/**
 * A filter being created or edited: the senders it matches and the folder it moves mail to.
 */
public class FilterParameters {
    private final List<String> senders;
    private final long folderId;

    public FilterParameters(List<String> senders, long folderId) {
        this.senders = senders;
        this.folderId = folderId;
    }

    public List<String> getSenders() {
        return senders;
    }

    public long getFolderId() {
        return folderId;
    }
}
