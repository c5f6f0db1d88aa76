/*
 * Clears one folder's stored mail for an account as a DATABASE command. It deletes the account's
 * messages in the folder, then the folder's representations of that account's threads, then drops
 * the folder's references through the repo factory.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;


import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.network.AccountAndIDParams;
import ru.pelraro.util.ReferenceRepoFactory;

/**
 * Removes an account's stored mail of one folder: its messages, the threads' representations in
 * it and its references. Its count is the number of rows removed.
 */
public class CleanLocalFolder extends DatabaseCommandBase<AccountAndIDParams<Long>, MailMessage, Object> {

    private final ReferenceRepoFactory referenceRepoFactory;

    public CleanLocalFolder(Context context, AccountAndIDParams<Long> params, ReferenceRepoFactory referenceRepoFactory) {
        super(context, MailMessage.class, params);
        this.referenceRepoFactory = referenceRepoFactory;
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailMessage, Object> execute(Dao<MailMessage, Object> dao) throws Exception {
        String account = getParams().getAccount();
        long folderId = getParams().getId();
        DeleteBuilder<MailMessage, Object> messages = dao.deleteBuilder();
        // Both conditions are bound as query arguments, so only this account's messages in this
        // folder are deleted.
        messages.where().eq(MailMessage.COL_ACCOUNT, new SelectArg(account)).and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(folderId));
        int count = messages.delete();

        DeleteBuilder<MailThreadRepresentation, Object> representations = getDao(MailThreadRepresentation.class).deleteBuilder();
        // The account is matched through a subquery of its thread ids, so representations in the
        // same folder whose thread belongs to another account are kept.
        representations.where().eq(MailThreadRepresentation.COL_FOLDER_ID, new SelectArg(folderId))
                .and().in(MailThreadRepresentation.COL_THREAD, accountThreads(getDao(MailThread.class), account));
        count += representations.delete();
        // References are removed after the rows, and they add nothing to the count.
        referenceRepoFactory.removeReferences(this, account, folderId);
        return new AsyncDbHandler.CommonResponse<>(count);
    }
}
