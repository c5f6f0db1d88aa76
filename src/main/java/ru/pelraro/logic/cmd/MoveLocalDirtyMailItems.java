/*
 * Finds the locally changed (dirty) message ids in one folder and, if there are any, queues a move
 * of those messages. The constructor queues the id query. When that query finishes uncancelled
 * with a non-empty id array, onExecuteCommand appends a MoveMailMessageCommand for exactly those
 * ids.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import javax.annotation.Nullable;

import org.json.JSONException;

import ru.pelraro.data.cmd.database.AsyncDbHandler;
import ru.pelraro.data.cmd.database.SelectDirtyIdsInFolder;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.util.ReferenceRepoFactory;
import ru.pelraro.util.ReferenceTableStateKeeper;

class MoveLocalDirtyMailItems extends CommandGroup {
    private final Context context;
    private final MailboxContext mailboxContext;
    private final ReferenceRepoFactory referenceRepoFactory;

    public MoveLocalDirtyMailItems(Context context, MailboxContext mailboxContext, long folderId) {
        this.context = context;
        this.mailboxContext = mailboxContext;
        referenceRepoFactory = ReferenceTableStateKeeper.getInstance(this.context).getRepoFactory();

        addCommand(new SelectDirtyIdsInFolder<>(context, new SelectDirtyIdsInFolder.Params<>(mailboxContext, folderId, SelectDirtyIdsInFolder.IdType.MESSAGE)));
    }

    @Nullable
    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, ExecutorSelector executorSelector) throws JSONException {
        T result = super.onExecuteCommand(command, executorSelector);

        // A cancelled query or a null result adds nothing, and a null or empty id array below adds
        // nothing either.
        if (!command.isCancelled() && command instanceof SelectDirtyIdsInFolder && result != null) {
            String[] ids = ((AsyncDbHandler.CommonResponse<String[], ?>) result).getItem();
            if (ids != null && ids.length > 0) {
                addCommand(createMoveCommand(context, mailboxContext, ids));
            }
        }

        return result;
    }

    /**
     * The move uses the repo factory captured in the constructor and fixed target arguments.
     */
    private Command<?, ?> createMoveCommand(Context context, MailboxContext mailboxContext, String[] messageIds) {
        return new MoveMailMessageCommand(context, mailboxContext, referenceRepoFactory, -1L, 4, messageIds);
    }
}
