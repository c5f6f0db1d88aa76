/*
 * Loads the user's data from the server through an authorized wrapper, then brings the local
 * meta-thread option in line with the server's flag. The constructor captures the login and queues
 * the wrapped request. When the wrapper ends with an OK status, onExecuteCommand queues a
 * meta-thread option sync carrying the flag and makes that OK response the group's result.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import ru.pelraro.data.cmd.server.GetUserDataCommand;
import ru.pelraro.logic.cmd.metathreads.SyncLocalMetaThreadOptionCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.serverapi.AuthorizedCommandImpl;

public class RefreshUserDataAndMetaThreadsCommand extends CommandGroup {

    private final String login;
    private final Context context;

    public RefreshUserDataAndMetaThreadsCommand(Context context, MailboxContext mailboxContext) {
        // The login captured here is the one used later for the option sync.
        this.login = mailboxContext.getProfile().getLogin();
        this.context = context;
        loadUserData(mailboxContext);
    }

    private void loadUserData(MailboxContext mailboxContext) {
        GetUserDataCommand command = new GetUserDataCommand(context, new GetUserDataCommand.Params(mailboxContext));
        // The request is wrapped, so onExecuteCommand matches on the wrapper type, not on
        // GetUserDataCommand.
        addCommand(AuthorizedCommandImpl.create(
                context,
                MailboxContextUtil.getLogin(mailboxContext),
                MailboxContextUtil.getFolderState(mailboxContext), command));
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector executorSelector) throws JSONException {
        R result = super.onExecuteCommand(command, executorSelector);
        if (command instanceof AuthorizedCommandImpl) {
            Object commandResult = command.getResult();
            // Any non-OK status leaves the group result unset and queues no sync.
            if (commandResult instanceof CommandStatus.OK) {
                CommandStatus.OK response = (CommandStatus.OK) commandResult;
                GetUserDataCommand.Result userDataResult =
                        (GetUserDataCommand.Result) response.getData();
                syncMetaThreadOptions(login, userDataResult.isMetaThreadsEnabled());
                setResult(response);
            }
        }
        return result;
    }

    private void syncMetaThreadOptions(String login, boolean isMetaThreadEnabled){
        addCommand(new SyncLocalMetaThreadOptionCommand(context, new SyncLocalMetaThreadOptionCommand.Params(login, isMetaThreadEnabled)));
    }
}
