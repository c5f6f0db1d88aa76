/*
 * Syncs one page of a mail list by running a CheckNewBase as its single child command. On
 * execution, the subclass builds the check through createCheckBase, always with the STANDARD
 * initiator. The check then sends the list kind's MailItemsRequest, and the superclass is given
 * CheckNewBase.class. Only folder pages get merged afterwards, while thread and search pages are
 * stored directly by their requests.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.serverapi.DependentStatusCmd;

/**
 * Syncs a page of a mail list with the server through its check (CheckNewBase): the page is
 * requested and stored. Its result is the check's status, whose data is the page. Each kind of
 * list is a subclass.
 */
public abstract class SyncMailItemsCommand extends DependentStatusCmd {

    /**
     * The page to sync; it is handed unchanged to each check that is built.
     */
    private final LoadMailsParams<?> params;

    protected SyncMailItemsCommand(Context context, LoadMailsParams<?> params) {
        super(context, CheckNewBase.class, MailboxContextUtil.getLogin(params.getMailboxContext()),
                MailboxContextUtil.getFolderState(params.getMailboxContext()));
        this.params = params;
    }

    @Override
    public LoadMailsParams<?> getParams() {
        return params;
    }

    public Context getContext() {
        return getCommandContext();
    }

    protected abstract CheckNewBase createCheckBase(Context context, LoadMailsParams<?> params, RequestInitiator reason);

    @Override
    protected Object onExecute(ExecutorSelector selector) throws JSONException {
        // A new check is built on every execution, and the initiator is always STANDARD here.
        addCommand(createCheckBase(getContext(), params, RequestInitiator.STANDARD));
        return super.onExecute(selector);
    }

    /** A check that runs one request. */
    private static CheckNewBase check(Context context, LoadMailsParams<?> params, RequestInitiator reason,
                                      MailItemsRequest request) {
        // The anonymous check returns the same request instance each time createRequest is called,
        // instead of building a new one.
        return new CheckNewBase(context, params, reason) {
            @Override
            protected MailItemsRequest createRequest() {
                return request;
            }
        };
    }

    /** The threads of a folder. */
    public static class FolderThreads extends SyncMailItemsCommand {
        public FolderThreads(Context context, LoadMailsParams<Long> params) {
            super(context, params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected CheckNewBase createCheckBase(Context context, LoadMailsParams<?> params, RequestInitiator reason) {
            // The cast holds because this class's constructor only accepts LoadMailsParams<Long>;
            // the same reasoning applies to the thread and search casts below.
            return check(context, params, reason, new MailItemsRequest.FolderThreads(context, (LoadMailsParams<Long>) params));
        }
    }

    /** The messages of a thread. */
    public static class ThreadMessages extends SyncMailItemsCommand {
        public ThreadMessages(Context context, LoadMailsParams<String> params) {
            super(context, params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected CheckNewBase createCheckBase(Context context, LoadMailsParams<?> params, RequestInitiator reason) {
            // A thread's messages are not a folder page, so the check adds no merge and the
            // request's store writes them itself.
            return check(context, params, reason, new MailItemsRequest.ThreadMessages(context, (LoadMailsParams<String>) params));
        }
    }

    /** The messages a search finds. */
    public static class Search extends SyncMailItemsCommand {
        public Search(Context context, LoadMailsParams<MailboxSearch> params) {
            super(context, params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected CheckNewBase createCheckBase(Context context, LoadMailsParams<?> params, RequestInitiator reason) {
            // A search's results are stored directly by the request, and no merge follows.
            return check(context, params, reason, new MailItemsRequest.Search(context, (LoadMailsParams<MailboxSearch>) params));
        }
    }
}
