/*
 * Empties a local folder after first moving its locally changed messages out. It queues the
 * dirty-item move, then a sync command whose check step is replaced by SyncWithCleanCmd. That step
 * adds a folder sync and, only once that sync reports OK, a CleanLocalFolder for the same folder.
 * SyncCleanParams carries the folder to clean apart from the mailbox context's current folder, and
 * SyncMessagesWithCleanCommand keeps that params type through copies and new sync commands.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.json.JSONException;

import ru.pelraro.data.cmd.database.CleanLocalFolder;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.network.AccountAndIDParams;
import ru.pelraro.serverapi.DependentStatusCmd;
import ru.pelraro.serverapi.ServerCommandBase;
import ru.pelraro.util.ReferenceRepoFactory;
import ru.pelraro.util.ReferenceTableStateKeeper;
import ru.pelraro.util.log.LogConfig;

public class RemoveFolderMailItems extends DependentStatusCmd {

    public RemoveFolderMailItems(Context context, MailboxContext mailboxContext, long folderId) {
        super(context, SyncMessagesWithCleanCommand.class, MailboxContextUtil.getLogin(mailboxContext), MailboxContextUtil.getFolderState(mailboxContext));

        // The container is the mailbox context's current folder, with delay 0 and limit 60; the
        // folder to clean is carried separately.
        SyncCleanParams params = new SyncCleanParams(mailboxContext, mailboxContext.getFolderId(), 0, 60, folderId);
        // first move all dirty items to another folder
        addCommand(new MoveLocalDirtyMailItems(context, mailboxContext, folderId));
        // then sync with the server and clean the local folder
        addCommand(new SyncMessagesWithCleanCommand(context, params));
    }

    @Nullable
    @CheckForNull
    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, ExecutorSelector executorSelector) throws JSONException {
        // Delegates to the parent and returns the child result unchanged.
        T impl = super.onExecuteCommand(command, executorSelector);
        return impl;
    }

    /**
     * Adds the folder to clean on top of the usual load parameters; equals and hashCode include
     * it, so two params differing only in that folder are not equal.
     */
    private static class SyncCleanParams extends LoadMailsParams<Long> {
        private final long mFolderId;

        public SyncCleanParams(MailboxContext mailboxContext, Long containerId, int delay, int limit, long folderId) {
            super(mailboxContext, containerId, delay, limit);
            mFolderId = folderId;
        }

        public long getFolderId() {
            return mFolderId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            SyncCleanParams that = (SyncCleanParams) o;

            return mFolderId == that.mFolderId;

        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            // Folds the 64-bit id into the hash by XOR-ing its high and low halves, e.g. folder 5
            // adds 5 after the parent hash is multiplied by 31.
            result = 31 * result + (int) (mFolderId ^ (mFolderId >>> 32));
            return result;
        }
    }

    /**
     * Check step that also syncs the folder to clean and wipes it locally once that sync succeeds.
     */
    private static class SyncWithCleanCmd extends CheckNewEmails {

        private Command syncCommand;

        public SyncWithCleanCmd(Context context, SyncCleanParams params, RequestInitiator reason) {
            super(context, params, reason);
        }

        @Override
        protected void startSync() {
            SyncCleanParams params = (SyncCleanParams) getMailsParams();

            // The folder sync comes from the mailbox's command factory and is kept in a field so
            // onExecuteCommand can recognise it; it is added before the parent's own sync steps.
            syncCommand = params.getMailboxContext().getCommandFactory().createSyncFolderCommand(getCommandContext(), params.getMailboxContext(), params.getFolderId());

            addCommand(syncCommand);
            super.startSync();
        }

        @Nullable
        @CheckForNull
        @Override
        protected <T> T onExecuteCommand(Command<?, T> command, ExecutorSelector executorSelector) throws JSONException {
            T result = super.onExecuteCommand(command, executorSelector);
            // Cleaning is queued only after this specific sync reports OK, so a failed sync leaves
            // the local folder untouched.
            if (command.equals(syncCommand) && ServerCommandBase.statusOK(result)) {
                SyncCleanParams params = (SyncCleanParams) getMailsParams();
                AccountAndIDParams<Long> idAndBaseParams = new AccountAndIDParams<>(
                        params.getFolderId(),
                        params.getMailboxContext().getProfile().getLogin());
                final ReferenceRepoFactory repoFactory = ReferenceTableStateKeeper.getInstance(getCommandContext()).getRepoFactory();

                addCommand(new CleanLocalFolder(getCommandContext(), idAndBaseParams, repoFactory));
            }
            return result;
        }

    }

    @LogConfig(logCategory = "SYNC", logTag = "SyncMessagesWithCleanCommand")
    private static class SyncMessagesWithCleanCommand extends SyncMessagesCommand {

        @Override
        protected CheckNewBase createCheckBase(Context context, LoadMailsParams params, RequestInitiator reason) {
            return createCheckEmails(context, params, reason);
        }

        @Override
        public Object copy() {
            // A copy is a new command with the same params, so copies also clean the folder.
            return createSyncCommand();
        }

        public SyncMessagesWithCleanCommand(Context context, SyncCleanParams params) {
            super(context, params);
        }

        @Override
        protected CheckNewEmails createCheckEmails(Context context, LoadMailsParams<Long> params, RequestInitiator reason) {
            return new SyncWithCleanCmd(context, (SyncCleanParams) params, reason);
        }

        @Override
        public SyncMailItemsCommand createSyncCommand() {
            return new SyncMessagesWithCleanCommand(getContext(), (SyncCleanParams) getParams());
        }

    }

}
