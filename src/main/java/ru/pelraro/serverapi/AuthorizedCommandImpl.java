package ru.pelraro.serverapi;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Runs one server command of an account; its result is that command's status.
 */
public class AuthorizedCommandImpl extends DependentStatusCmd {

    public AuthorizedCommandImpl(Context context, Command<?, ?> command, String login, FolderState folderState) {
        super(context, command.getClass(), login, folderState);
        addCommand(command);
    }

    public static AuthorizedCommandImpl create(Context context, String login, FolderState folderState, Command<?, ?> command) {
        return new AuthorizedCommandImpl(context, command, login, folderState);
    }

    /**
     * Runs the commands in order; the result is the status of the last one of the first one's class, as in
     * every DependentStatusCmd.
     */
    public static AuthorizedCommandImpl create(Context context, String login, FolderState folderState, Command<?, ?>[] commands) {
        AuthorizedCommandImpl group = new AuthorizedCommandImpl(context, commands[0], login, folderState);
        for (int i = 1; i < commands.length; i++) {
            group.addCommand(commands[i]);
        }
        return group;
    }
}
