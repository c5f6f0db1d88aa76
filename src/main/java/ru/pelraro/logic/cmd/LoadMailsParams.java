/*
 * Immutable description of one page of a mail list, shared by the sync command, the check and the
 * request built from it. The container id's type depends on the list kind: a folder id, a thread
 * id or a search.
 */
package ru.pelraro.logic.cmd;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;

/**
 * A page of a mail list to load: whose, which container (folder, thread, search), from which
 * offset and how many.
 */
public class LoadMailsParams<ID> {
    private final MailboxContext mailboxContext;
    private final ID containerId;
    private final int offset;
    private final int limit;
    private final boolean standardOrManual;
    private final boolean hasNewEmails;

    public LoadMailsParams(MailboxContext mailboxContext, ID containerId, int offset, int limit) {
        // Both flags default to false.
        this(mailboxContext, containerId, offset, limit, false, false);
    }

    public LoadMailsParams(MailboxContext mailboxContext, ID containerId, int offset, int limit,
                           boolean standardOrManual, boolean hasNewEmails) {
        this.mailboxContext = mailboxContext;
        this.containerId = containerId;
        // Offset and limit are taken as given, with no range check; the request sends them as the
        // offset and limit query values.
        this.offset = offset;
        this.limit = limit;
        this.standardOrManual = standardOrManual;
        this.hasNewEmails = hasNewEmails;
    }

    public MailboxContext getMailboxContext() {
        return mailboxContext;
    }

    public String getAccount() {
        // Derived from the mailbox context on each call rather than stored.
        return MailboxContextUtil.getLogin(mailboxContext);
    }

    public ID getContainerId() {
        return containerId;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isStandardOrManual() {
        return standardOrManual;
    }

    public boolean hasNewEmails() {
        return hasNewEmails;
    }
}
