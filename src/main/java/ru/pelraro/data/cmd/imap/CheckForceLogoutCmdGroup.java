/*
 * Builds one GetUserDataCommand per given profile, queues each in the group and records which
 * profile each request was made for. As each request runs, the overridden onExecuteCommand checks
 * its result, and on NO_AUTH logs out the matching profile. Every result is passed back unchanged,
 * so the group goes on to its next request either way.
 */
package ru.pelraro.data.cmd.imap;

import android.content.Context;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.cmd.server.GetUserDataCommand;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.BaseMailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.network.NetworkCommandStatus;

/**
 * Asks the mail API about each account in turn (its user data, with the account's token) and logs
 * out each account whose session the server refuses.
 */
public class CheckForceLogoutCmdGroup extends CommandGroup {

    private final Context context;
    /**
     * Keyed by the command object itself, so that onExecuteCommand can find the profile of the
     * request it has just run.
     */
    private final Map<Command<?, ?>, MailboxProfile> profileOfRequest = new HashMap<>();

    public CheckForceLogoutCmdGroup(Context context, List<MailboxProfile> profiles) {
        // Keeps the application context rather than the caller's context, so the group does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        for (MailboxProfile profile : profiles) {
            Command<?, ?> request = new GetUserDataCommand(this.context,
                    new GetUserDataCommand.Params(new BaseMailboxContext(profile)));
            profileOfRequest.put(request, profile);
            addCommand(request);
        }
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, ExecutorSelector selector) throws JSONException {
        R result = super.onExecuteCommand(command, selector);
        if (result instanceof NetworkCommandStatus.NO_AUTH) {
            // The callback is empty, so nothing here reacts to how the logout ends; the result
            // below is returned regardless.
            CommonDataManager.from(context).logoutAccount(profileOfRequest.get(command), (profile, loggedOut) -> { });
        }
        return result;
    }
}
