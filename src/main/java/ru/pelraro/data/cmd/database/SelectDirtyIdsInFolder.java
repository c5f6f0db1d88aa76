/*
 * Collects the ids of one folder's messages whose dirty flag is true, for the login taken from the
 * mailbox context. It queries the message table by account, folder and dirty flag, and returns
 * only the ids as a string array rather than the entity rows.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;

/**
 * Reads the ids of a folder's messages that were changed locally and not yet synced (dirty).
 */
public class SelectDirtyIdsInFolder<ID> extends DatabaseCommandBase<SelectDirtyIdsInFolder.Params<ID>, String[], Object> {

    public enum IdType {
        MESSAGE
    }

    public SelectDirtyIdsInFolder(Context context, Params<ID> params) {
        super(context, MailMessage.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<String[], Object> execute(Dao<String[], Object> unused) throws Exception {
        Params<ID> params = getParams();
        List<String> ids = new ArrayList<>();
        // The three conditions are joined with and, so dirty messages of another folder or account
        // are left out; the DAO passed to execute is not used, and the message DAO is fetched here
        // instead.
        for (MailMessage message : getDao(MailMessage.class).queryBuilder().where()
                .eq(MailMessage.COL_ACCOUNT, new SelectArg(MailboxContextUtil.getLogin(params.mailboxContext)))
                .and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(params.folderId))
                .and().eq(MailMessage.COL_DIRTY, new SelectArg(true)).query()) {
            ids.add(message.getId());
        }
        // When nothing matches, the result is an empty array, not null.
        return new AsyncDbHandler.CommonResponse<>(ids.toArray(new String[0]));
    }

    public static class Params<ID> {
        private final MailboxContext mailboxContext;
        /**
         * Generic, so any folder id type can be given; it is handed to SelectArg as it is.
         */
        private final ID folderId;
        private final IdType idType;

        public Params(MailboxContext mailboxContext, ID folderId, IdType idType) {
            this.mailboxContext = mailboxContext;
            this.folderId = folderId;
            this.idType = idType;
        }
    }
}
