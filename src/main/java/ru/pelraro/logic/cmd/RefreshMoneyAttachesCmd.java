/*
 * Fetches a message's attachments from the server and writes each money attachment's transaction
 * state into the local database. The constructor queues the server request. When it succeeds,
 * onExecuteCommand queues one state update per money attachment, and each update that reports OK
 * posts a change notification on the money-attachment content URI.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.UpdateAttachMoney;
import ru.pelraro.data.cmd.database.UpdateAttachMoneyTransactionState;
import ru.pelraro.data.cmd.server.MessageAttachesRequestCommand;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.serverapi.ServerCommandBase;

public class RefreshMoneyAttachesCmd extends CommandGroup {

    private final Context context;

    public RefreshMoneyAttachesCmd(Context context, MailboxContext paramMailboxContext, String paramString, String mailEnvelopeId) {
        // Keeps the application context so the queued commands do not hold a short-lived context.
        this.context = context.getApplicationContext();
        addCommand(new MessageAttachesRequestCommand(this.context, new MessageAttachesRequestCommand.Params(paramString,
                mailEnvelopeId, MailboxContextUtil.getLogin(paramMailboxContext), MailboxContextUtil.getFolderState(paramMailboxContext))));
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector executorSelector) throws JSONException {
        R result = super.onExecuteCommand(command, executorSelector);
        if (command instanceof MessageAttachesRequestCommand) {
            CommandStatus status = (CommandStatus) ((MessageAttachesRequestCommand) command).getResult();
            if (ServerCommandBase.statusOK(status)) {
                // One update command is added per money attachment; an empty attachment list adds
                // none.
                for (AttachMoney attachMoney : ((MessageAttachesRequestCommand.Result) status.getData()).getMoneyAttaches()) {
                    addCommand(new UpdateAttachMoneyTransactionState(context, new UpdateAttachMoney.Params<>(attachMoney.getTransactionId(), attachMoney.getTransactionState())));
                }
            }
        } else if (command instanceof UpdateAttachMoneyTransactionState
                && DatabaseCommandBase.statusOK(((UpdateAttachMoneyTransactionState) command).getResult())) {
            // Runs once per successful update, so three attachments can post up to three
            // notifications.
            CommonDataManager.getInstance(context).notifyChange(AttachMoney.CONTENT_URI);
        }
        return result;
    }
}
