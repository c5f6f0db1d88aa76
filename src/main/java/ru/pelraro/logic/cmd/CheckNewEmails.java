/*
 * Checks a folder's plain message list by giving CheckNewBase a FolderMessages request, which is a
 * folder page and so is merged after an OK status.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.data.cmd.server.RequestInitiator;

/**
 * Checks a folder's messages for new ones (see CheckNewBase).
 */
public class CheckNewEmails extends CheckNewBase {

    public CheckNewEmails(Context context, LoadMailsParams<Long> params, RequestInitiator reason) {
        super(context, params, reason);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected MailItemsRequest createRequest() {
        // A new request is built on every call; the cast matches the constructor, which only
        // accepts LoadMailsParams<Long>.
        return new MailItemsRequest.FolderMessages(getCommandContext(), (LoadMailsParams<Long>) getMailsParams());
    }
}
