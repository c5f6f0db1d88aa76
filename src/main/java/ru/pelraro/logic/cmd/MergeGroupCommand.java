/*
 * Merges one downloaded page of messages, threads and meta threads for a folder into the local
 * database by queueing child commands on a command group. The constructor picks the merges. A
 * plain message merge is used when the user or the folder has threads off. A thread merge is used
 * whenever the folder supports threads, and a meta-thread merge for the incoming folder, followed
 * by a folder reload and an optional cleanup. As each child finishes, onExecuteCommand records
 * merge and folder results, queues a last-message-id update, refreshes unpaid-bill storage once
 * and rebuilds the group result. The whole run sits inside a begin/end update of the shared
 * doubled-object cache.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import ru.pelraro.data.cache.DoubledObjectCache;
import ru.pelraro.data.cmd.database.AsyncDbHandler;
import ru.pelraro.data.cmd.database.CleanMessagesAfterMerge;
import ru.pelraro.data.cmd.database.ClearMailItemsDbCommand;
import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.LoadFolders;
import ru.pelraro.data.cmd.database.MergeEvent;
import ru.pelraro.data.cmd.database.MergeMailItems;
import ru.pelraro.data.cmd.database.MergeMessages;
import ru.pelraro.data.cmd.database.MergeMetaThreads;
import ru.pelraro.data.cmd.database.MergeThreads;
import ru.pelraro.data.cmd.database.UpdateFolderLastMessageId;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.sync.UnpaidBillsStorage;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;
import ru.pelraro.util.ReferenceRepoFactory;
import ru.pelraro.util.ReferenceTableStateKeeper;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.CollectionUtils;

@LogConfig(logTag = "MergeGroupCommand")
public class MergeGroupCommand extends CommandGroup {
    private static final Log LOG = Log.getLog(MergeGroupCommand.class);

    private final LoadMailsParams<Long> params;
    private final MailboxContext mailboxContext;
    private final Context context;
    private final ReferenceRepoFactory referenceRepoFactory;
    /**
     * True only when both the user's thread preference and the folder allow threads; it decides
     * which merge result becomes the group result and whether cleanup is queued.
     */
    private final boolean useThreads;

    /**
     * Stays an empty list, never null, until a LoadFolders child succeeds.
     */
    private List<MailBoxFolder> folders = Collections.emptyList();

    /**
     * Null until a MergeMessages child succeeds; while null in non-thread mode the group result is
     * not set.
     */
    private MergeMailItems.Result mergeMailItemsResult;
    private MergeThreads.Result mergeThreadsResult;
    /** The inbox's first page, whose payment metas give the account's unpaid counts once merged; else null. */
    private List<MailMessage> inboxFirstPage;

    /**
     * Commands are added in this order: optional clear, message merge, thread merge, folder load,
     * meta-thread merge, cleanup, each only when its condition holds.
     */
    MergeGroupCommand(List<MailMessage> mergeMessages,
                      List<MailThread> mergeThreads,
                      List<MetaThread> metaThreads,
                      LoadMailsParams<Long> params,
                      int offset,
                      boolean pagesReload,
                      MailboxContext mailboxContext,
                      Context context,
                      boolean clean) {
        this.params = params;
        this.mailboxContext = mailboxContext;
        this.context = context;
        referenceRepoFactory = ReferenceTableStateKeeper.getInstance(context).getRepoFactory();
        if (clean) {
            // Added ahead of every merge command, so the clear comes before anything this page
            // writes.
            addCommand(new ClearMailItemsDbCommand(context, this.params.getAccount(), referenceRepoFactory));
        }
        // Counts items from all three lists together; it is compared with the page limit to tell a
        // short, final page, e.g. 10 messages + 5 threads + 0 meta threads = 15, below a limit of
        // 50.
        int size = mergeMessages.size() + mergeThreads.size() + metaThreads.size();
        long folderId = params.getContainerId();
        // Head ids of the lists give the first-page bound (largest) and tail ids give the
        // last-page bound (smallest); null when no list has a usable id.
        final String lastMessageIdFirstPage = findLastMessageId(mergeMessages, mergeThreads, metaThreads, folderId, true);
        final String lastMessageIdLastPage = findLastMessageId(mergeMessages, mergeThreads, metaThreads, folderId, false);

        List<MailMessage> allMessages = new ArrayList<>();
        // Outside a pages reload each thread is flattened into one message, and those come before
        // the plain messages in the merged list.
        if (!pagesReload) {
            List<MailMessage> convert = convertThreadsToMessages(mergeThreads, folderId);
            allMessages.addAll(convert);
        }
        allMessages.addAll(mergeMessages);
        // Set only for the incoming folder at offset 0 and shares the allMessages list, so it sees
        // the same flattened threads and messages that are merged.
        inboxFirstPage = MailBoxFolder.isIncoming(folderId) && offset == 0 ? allMessages : null;

        boolean isThreadEnabled = MailBoxFolder.isThreadEnabled(folderId);
        useThreads = ThreadPreferenceActivity.isThreadsEnabled(context, mailboxContext.getProfile().getLogin()) && isThreadEnabled;

        if (!useThreads) {
            // The lastPage argument is the inverse of pagesReload, so a reload never marks the
            // page as the first or final one in the message merge.
            addMergeMailItems(allMessages, offset, size, !pagesReload, lastMessageIdFirstPage, lastMessageIdLastPage);
        }
        if (isThreadEnabled) {
            // Added whenever the folder supports threads, even when the user has threads off, so
            // thread rows are merged in both modes.
            addMergeThreads(mergeThreads, offset, size, lastMessageIdFirstPage, lastMessageIdLastPage);
        }
        addCommand(new LoadFolders(this.context, this.params.getAccount()));
        if (MailBoxFolder.isIncoming(folderId)) {
            // Passing null for the meta threads keeps their ids out of these bounds; only messages
            // and threads count.
            String lastMetaIdFirstPage = findLastMessageId(mergeMessages, mergeThreads, null, folderId, true);
            String lastMetaIdLastPage = findLastMessageId(mergeMessages, mergeThreads, null, folderId, false);
            addMergeMetaThreads(metaThreads, lastMetaIdFirstPage, lastMetaIdLastPage, offset);
        }
        if (useThreads) {
            // Cleanup runs only in thread mode, after the merges and the folder load have been
            // added.
            addCommand(new CleanMessagesAfterMerge(context,
                    new CleanMessagesAfterMerge.Params(this.params.getAccount(),
                            folderId)));
        }
    }

    @Override
    protected Object onExecute(ExecutorSelector executorSelector) throws JSONException {
        // The finally block ends the cache update even when a child throws, so begin and end
        // always pair.
        DoubledObjectCache cache = CommonDataManager.getInstance(context).getDoubledObjectCache();
        try {
            cache.beginUpdate();
            return super.onExecute(executorSelector);
        } finally {
            cache.endUpdate();
        }
    }

    /**
     * Empty list unless LoadFolders finished with an OK status during this run.
     */
    public List<MailBoxFolder> getFolders() {
        return folders;
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector executorSelector) throws JSONException {
        // The child runs first; everything below reacts to its finished result.
        R result = super.onExecuteCommand(command, executorSelector);
        // Fires on the first successful message or thread merge, then clears the field so the
        // unpaid-bill storage is updated at most once per run.
        if (inboxFirstPage != null && (isMergeMessagesSuccessful(command, result) || isMergeThreadsSuccessful(command, result))) {
            new UnpaidBillsStorage(context).update(params.getAccount(), inboxFirstPage);
            inboxFirstPage = null;
        }
        if (isMergeMessagesSuccessful(command, result)) {
            mergeMailItemsResult = (MergeMailItems.Result) ((AsyncDbHandler.CommonResponse) result).getItem();
            String lastAddedMessageId = mergeMailItemsResult.getLastAddedMessageId();
            LOG.d("lastAddMessageId=" + lastAddedMessageId);

            // The follow-up is added to this same group only when there is a last added id or the
            // merge was a full sync.
            if (lastAddedMessageId != null || mergeMailItemsResult.isFullSync()) {
                addCommand(new UpdateFolderLastMessageId(context,
                        new UpdateFolderLastMessageId.Params(params.getContainerId(),
                                lastAddedMessageId, mergeMailItemsResult.isFullSync(),
                                MailboxContextUtil.getLogin(mailboxContext))));
            }
        } else if (command instanceof LoadFolders && DatabaseCommandBase.statusOK(result)) {
            // Keeps the folder list that the reload returned.
            folders = ((AsyncDbHandler.CommonResponse<MailBoxFolder, ?>) result).getList();
        } else if (isMergeThreadsSuccessful(command, result)) {
            mergeThreadsResult = (MergeThreads.Result) ((AsyncDbHandler.CommonResponse) result).getItem();
        }

        // The group result is rebuilt after every child, so it reflects whichever merge results
        // exist so far.
        if (useThreads) {
            if (mergeThreadsResult != null) {
                setResult(new AsyncDbHandler.CommonResponse<>(mergeThreadsResult));
            }
        } else {
            if (mergeMailItemsResult != null) {
                // Success is OR'd across both merges: if the message merge reports failure but the
                // thread merge succeeded, the reported result is still success.
                boolean succeed = mergeMailItemsResult.isSuccess()
                        || (mergeThreadsResult != null && mergeThreadsResult.isSuccess());
                String lastAddedMessageId = mergeMailItemsResult.getLastAddedMessageId();
                boolean fullSync = mergeMailItemsResult.isFullSync();
                List<MergeEvent<MailMessage>> newMessagesEvents = mergeMailItemsResult.getNewMessagesEvents();
                // A new result carries the message merge's id, full-sync flag and new-message
                // events with the combined success flag.
                MergeMailItems.Result mergeResult = new MergeMailItems.Result(succeed, lastAddedMessageId,
                        fullSync, newMessagesEvents);
                setResult(new AsyncDbHandler.CommonResponse<>(mergeResult));
            }
        }


        // The child's own result is passed back unchanged; only the group result is replaced.
        return result;
    }

    /**
     * Counts as success only for a MergeMessages child with a non-null result that reports no
     * error; the result is cast to CommonResponse.
     */
    private boolean isMergeMessagesSuccessful(Command<?, ?> command, Object result) {
        return command instanceof MergeMessages && (result != null &&
                !((AsyncDbHandler.CommonResponse) result).hasError());
    }

    private boolean isMergeThreadsSuccessful(Command<?, ?> command, Object result) {
        return command instanceof MergeThreads && (result != null &&
                !((AsyncDbHandler.CommonResponse) result).hasError());
    }

    /**
     * The first flag needs lastPage and offset 0; the second also needs total below the limit,
     * e.g. offset 0, total 15, limit 50 gives true, true, while total 60 gives true, false. The
     * first-page id goes in as lastAddMessageId and the last-page id as lastMessageId.
     */
    private void addMergeMailItems(List<MailMessage> sortedMessages, int offset,
                                   int total, boolean lastPage, String lastAddMessageId,
                                   String lastMessageId) {
        Context context = this.context;
        LoadMailsParams<Long> params = this.params;
        MergeMailItems.Params mergeMessagesParams = new MergeMailItems.Params<>(sortedMessages, params,
                lastPage && offset == 0, lastPage && offset == 0 && total < this.params.getLimit(),
                lastAddMessageId, lastMessageId);
        addCommand(new MergeMessages(context, mergeMessagesParams));
    }

    /**
     * Same flags as the message merge but without the lastPage condition, so a pages reload at
     * offset 0 still counts as the first page here; the final argument is always false.
     */
    private void addMergeThreads(List<MailThread> sortedMessages, int offset, int size,
                                 String lastAddMessageId, String lastMessageId) {
        MergeThreads.Params mergeThreadsParams = new MergeThreads.Params(sortedMessages, params.getContainerId(), params.getAccount(),
                offset == 0, offset == 0 && size < params.getLimit(), lastAddMessageId, lastMessageId, false);
        addCommand(new MergeThreads(context, mergeThreadsParams));
    }

    /**
     * Builds one message per thread from that thread's representation in the given folder; the
     * message id is the representation's last message id, and the message is linked back through
     * the thread id.
     */
    private List<MailMessage> convertThreadsToMessages(List<MailThread> mergeThreads,
                                                       long folderId) {
        List<MailMessage> convertedMessages = new ArrayList<>();
        for (MailThread thread : mergeThreads) {
            MailThreadRepresentation representation = thread.getRepresentationByFolder(folderId);
            MailMessage newMailMessage = new MailMessage();
            newMailMessage.setAccountName(thread.getAccountName());
            newMailMessage.setDate(representation.getDate());
            newMailMessage.setFlagged(representation.isFlagged());
            newMailMessage.setFolderId(folderId);
            newMailMessage.setForwarded(representation.isForwarded());
            newMailMessage.setHasAttaches(representation.hasAttach());
            newMailMessage.setFrom(representation.getFrom());
            newMailMessage.setTo(representation.getTo());
            newMailMessage.setId(representation.getLastMessageId());
            newMailMessage.setMailThreadId(thread.getId());
            newMailMessage.setNewsletter(representation.isNewsletter());
            newMailMessage.setPriority(representation.getPriority());
            newMailMessage.setReplied(representation.isReplied());
            newMailMessage.setSnippet(representation.getSnippet());
            newMailMessage.setSubject(representation.getSubject());
            newMailMessage.setTransactionCategory(representation.getTransactionCategory());
            newMailMessage.setUnread(representation.isUnread());

            // A fixed marker in the metadata tags messages built from threads by this command.
            newMailMessage.setMetaData("{From MergeGroupCommand}");
            // Payment metas are carried over so the unpaid-bill update also sees threads on the
            // inbox's first page.
            newMailMessage.setMailPaymentsMeta(representation.getMailPaymentsMeta());
            convertedMessages.add(newMailMessage);
        }
        return convertedMessages;
    }

    /**
     * The last argument receives the page offset.
     */
    private void addMergeMetaThreads(List<MetaThread> mergeThreads, String lastAddMessageId,
                                     String lastMessageId, int i) {
        MergeMetaThreads.Params mergeParams = new MergeMetaThreads.Params(mergeThreads,
                params.getAccount(), lastAddMessageId,
                lastMessageId, i);
        addCommand(new MergeMetaThreads(context, mergeParams, referenceRepoFactory));
    }

    /**
     * Takes the head of each non-empty list for the first page, or the tail for the last page, and
     * keeps only non-empty ids. It then returns the largest for the first page or the smallest for
     * the last page, compared as strings, e.g. heads "m200" and "m150" give "m200"; it returns
     * null when no id was collected.
     */
    private String findLastMessageId(List<MailMessage> sortedMessages, List<MailThread> threads, List<MetaThread> metaThreads, long folderId, boolean firstPage) {
        List<String> messageIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(sortedMessages)) {
            MailMessage message = firstPage ? sortedMessages.get(0) : sortedMessages.get(sortedMessages.size() - 1);
            String mailMessageId = message.getMailMessageId();
            if (!TextUtils.isEmpty(mailMessageId)) {
                messageIds.add(mailMessageId);
            }
        }
        if (CollectionUtils.isNotEmpty(threads)) {
            MailThread thread = firstPage ? threads.get(0) : threads.get(threads.size() - 1);
            // Threads use their last message id within this folder; meta threads below use their
            // own single last message id.
            String lastThreadMessageId = thread.getLastMessageId(folderId);
            if (!TextUtils.isEmpty(lastThreadMessageId)) {
                messageIds.add(lastThreadMessageId);
            }
        }
        if (CollectionUtils.isNotEmpty(metaThreads)) {
            MetaThread thread = firstPage ? metaThreads.get(0) : metaThreads.get(metaThreads.size() - 1);
            String lastThreadMessageId = thread.getLastMessageId();
            if (!TextUtils.isEmpty(lastThreadMessageId)) {
                messageIds.add(lastThreadMessageId);
            }
        }
        String result;
        if (messageIds.isEmpty()) {
            result = null;
        } else {
            result = firstPage ? Collections.max(messageIds) : Collections.min(messageIds);
        }
        return result;
    }
}
