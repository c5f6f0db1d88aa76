/*
 * Syncs a page of a folder's plain messages by using a CheckNewEmails as the check.
 * createCheckEmails can be overridden to supply another check, and createSyncCommand or copy
 * builds a new command for the same page.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.data.cmd.server.RequestInitiator;

/**
 * Syncs a page of a folder's messages (CheckNewEmails).
 */
public class SyncMessagesCommand extends SyncMailItemsCommand {

    public SyncMessagesCommand(Context context, LoadMailsParams<Long> params) {
        super(context, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CheckNewBase createCheckBase(Context context, LoadMailsParams params, RequestInitiator reason) {
        // The cast holds because the constructor only accepts LoadMailsParams<Long>.
        return createCheckEmails(context, (LoadMailsParams<Long>) params, reason);
    }

    protected CheckNewEmails createCheckEmails(Context context, LoadMailsParams<Long> params, RequestInitiator reason) {
        return new CheckNewEmails(context, params, reason);
    }

    /** A new command for the same page. */
    @SuppressWarnings("unchecked")
    public SyncMailItemsCommand createSyncCommand() {
        // The new command shares the same LoadMailsParams object, whose fields are all final.
        return new SyncMessagesCommand(getContext(), (LoadMailsParams<Long>) getParams());
    }

    public Object copy() {
        return createSyncCommand();
    }
}
