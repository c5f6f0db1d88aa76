package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import ru.pelraro.data.cmd.database.AsyncDbHandler;
import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.util.ReferenceRepoFactory;

/**
 * Moves stored messages of the mailbox's account to another folder, dropping the references of the
 * folders they leave. Its count is the number of messages moved.
 */
public class MoveMailMessageCommand extends DatabaseCommandBase<String[], MailMessage, Object> implements MoveOperation {

    private final MailboxContext mailboxContext;
    private final ReferenceRepoFactory referenceRepoFactory;
    private final long toFolderId;

    /**
     * @param moveKind the kind of move as the caller names it (moving dirty mail out of a folder
     *                 that is cleared passes 4); a local move does the same for each kind
     */
    public MoveMailMessageCommand(Context context, MailboxContext mailboxContext, ReferenceRepoFactory referenceRepoFactory,
                                  Long toFolderId, int moveKind, String[] messageIds) {
        super(context, MailMessage.class, messageIds);
        this.mailboxContext = mailboxContext;
        this.referenceRepoFactory = referenceRepoFactory;
        this.toFolderId = toFolderId;
    }

    @Override
    public String[] getMessageIds() {
        return getParams();
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailMessage, Object> execute(Dao<MailMessage, Object> dao) throws Exception {
        String account = MailboxContextUtil.getLogin(mailboxContext);
        int count = 0;
        for (String id : getMessageIds()) {
            MailMessage message = dao.queryForId(id);
            if (message != null && account.equals(message.getAccountName())) {
                referenceRepoFactory.removeReferences(this, account, message.getFolderId());
                message.setFolderId(toFolderId);
                count += dao.update(message);
            }
        }
        return new AsyncDbHandler.CommonResponse<>(count);
    }
}
