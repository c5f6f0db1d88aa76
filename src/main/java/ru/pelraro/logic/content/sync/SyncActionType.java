package ru.pelraro.logic.content.sync;

import android.content.Context;

import ru.pelraro.data.cmd.server.KarmaUnsubscribeCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.serverapi.AuthorizedCommandImpl;

/**
 * The actions on the mailbox that are sent to the server; each one's factory makes the command
 * that sends it.
 */
public enum SyncActionType {
    KARMA_UNSUBSCRIBE((context, mailboxContext, params) -> AuthorizedCommandImpl.create(context,
            MailboxContextUtil.getLogin(mailboxContext), MailboxContextUtil.getFolderState(mailboxContext),
            new KarmaUnsubscribeCommand(context, mailboxContext, (KarmaParams) params)));

    public final ActionsFactory addActionsFactory;

    SyncActionType(ActionsFactory addActionsFactory) {
        this.addActionsFactory = addActionsFactory;
    }

    public interface ActionsFactory {
        Command<?, ?> create(Context context, MailboxContext mailboxContext, Object params);
    }
}
