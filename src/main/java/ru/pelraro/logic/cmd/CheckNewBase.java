/*
 * Runs one mail-list page request as a child command and, when a folder page comes back with an OK
 * status, queues a merge of that page into the database. A subclass supplies the request through
 * createRequest. onExecute adds the request before handing over to the superclass, and
 * onExecuteCommand inspects each child's result as it finishes. Thread and search requests are not
 * folder pages, so no merge follows them.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import java.util.List;

import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.serverapi.DependentStatusCmd;
import ru.pelraro.serverapi.ServerCommandBase;

/**
 * Checks a mail list for new items: runs its page request and merges a folder's page into the
 * database (MergeGroupCommand). Its result is the request's status, whose data is the page
 * (ResultCheckNewHolder).
 */
public abstract class CheckNewBase extends DependentStatusCmd {

    /**
     * The page being checked; its mailbox context also supplies the login and folder state given
     * to the superclass.
     */
    private final LoadMailsParams<?> params;
    private final RequestInitiator reason;

    protected CheckNewBase(Context context, LoadMailsParams<?> params, RequestInitiator reason) {
        super(context, MailItemsRequest.class, MailboxContextUtil.getLogin(params.getMailboxContext()),
                MailboxContextUtil.getFolderState(params.getMailboxContext()));
        this.params = params;
        this.reason = reason;
    }

    public LoadMailsParams<?> getMailsParams() {
        return params;
    }

    public RequestInitiator getReason() {
        return reason;
    }

    protected abstract MailItemsRequest createRequest();

    /**
     * By default this queues exactly one request, the one createRequest returns on this call.
     */
    protected void startSync() {
        addCommand(createRequest());
    }

    @Override
    protected Object onExecute(ExecutorSelector selector) throws JSONException {
        startSync();
        return super.onExecute(selector);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector selector) throws JSONException {
        // The child runs first, and the merge decision looks at its result. A non-OK result, or a
        // request that is not a FolderPage, is returned unchanged and nothing is added.
        R result = super.onExecuteCommand(command, selector);
        if (command instanceof MailItemsRequest.FolderPage && ServerCommandBase.statusOK(result)) {
            MailItemsRequest request = (MailItemsRequest) command;
            // The cast holds because both FolderPage requests, FolderMessages and FolderThreads,
            // are only built from LoadMailsParams<Long>.
            LoadMailsParams<Long> page = (LoadMailsParams<Long>) request.getLoadParams();
            // The lists are the ones the request's store filled; the page's own offset goes along
            // with them, e.g. 40 for the third page of 20.
            addCommand(new MergeGroupCommand(request.getPageMessages(), request.getPageThreads(),
                    request.getPageMetaThreads(), page, page.getOffset(), false, page.getMailboxContext(),
                    getCommandContext(), false));
        }
        return result;
    }

    public static class ResultCheckNewHolder<T, ID> {
        private final ID containerId;
        private final List<T> items;
        private final int offset;
        /**
         * Read by System.nanoTime when the holder is built, after the response was parsed and
         * stored. It can only be compared with other values from the same process and is not a
         * clock time.
         */
        private final long receivedAt = System.nanoTime();

        public ResultCheckNewHolder(ID containerId, List<T> items, int offset) {
            this.containerId = containerId;
            this.items = items;
            this.offset = offset;
        }

        public ID getContainerId() {
            return containerId;
        }

        public List<T> getItems() {
            return items;
        }

        public int getOffset() {
            return offset;
        }

        /** When the page came from the server, to order pages of one list against each other. */
        public long getReceivedAt() {
            return receivedAt;
        }
    }
}
