package ru.pelraro.serverapi;

import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONException;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.network.NetworkCommandStatus;

/**
 * A group of an account's commands whose result is the status of its command of the given class.
 * When a server command of the group is refused as unauthorized, the account's access token is
 * dropped, so that the next request asks for a new one.
 */
public class DependentStatusCmd extends CommandGroup {

    private final Context context;
    private final Class<?> dependentClass;
    private final String login;
    private final FolderState folderState;

    public DependentStatusCmd(Context context, Class<?> dependentClass, String login, FolderState folderState) {
        this.context = context;
        this.dependentClass = dependentClass;
        this.login = login;
        this.folderState = folderState;
    }

    public Context getCommandContext() {
        return context;
    }

    public String getLogin() {
        return login;
    }

    public FolderState getFolderState() {
        return folderState;
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector selector) throws JSONException {
        R result = super.onExecuteCommand(command, selector);
        if (result instanceof NetworkCommandStatus.NO_AUTH && command instanceof ServerCommandBase) {
            String token = ((ServerCommandBase<?, ?>) command).getAccessToken();
            if (token != null) {
                AccountManager.get(context).invalidateAuthToken(ServerCommandBase.ACCOUNT_TYPE, token);
            }
        }
        if (dependentClass.isInstance(command)) {
            setResult(result);
        }
        return result;
    }
}
