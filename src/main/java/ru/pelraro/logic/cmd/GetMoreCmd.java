package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.serverapi.DependentStatusCmd;

/**
 * Loads a further page: first from the server into the database, then from the database. Its
 * result is the server command's status.
 */
public class GetMoreCmd extends DependentStatusCmd {

    public GetMoreCmd(Context context, MailboxContext mailboxContext, Command<?, ?> dbCmd, Command<?, ?> syncCmd) {
        super(context, syncCmd.getClass(), MailboxContextUtil.getLogin(mailboxContext),
                MailboxContextUtil.getFolderState(mailboxContext));
        addCommand(syncCmd);
        addCommand(dbCmd);
    }
}
