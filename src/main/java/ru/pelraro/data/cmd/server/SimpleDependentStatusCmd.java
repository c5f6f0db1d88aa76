/*
 * Wraps one command in a DependentStatusCmd. The parent is keyed by that command's class and by
 * the login and folder state read from the mailbox context.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.serverapi.DependentStatusCmd;

/**
 * Runs one command of the mailbox's account; its result is that command's status.
 */
public class SimpleDependentStatusCmd extends DependentStatusCmd {

    private final Command<?, ?> command;

    public SimpleDependentStatusCmd(Context context, MailboxContext mailboxContext, Command<?, ?> command) {
        super(context, command.getClass(), MailboxContextUtil.getLogin(mailboxContext),
                MailboxContextUtil.getFolderState(mailboxContext));
        this.command = command;
        // The command is registered only after the field is set, so getCommand returns the same
        // instance handed to addCommand.
        addCommand(command);
    }

    public Command<?, ?> getCommand() {
        return command;
    }
}
