/*
 * Updates the stored last message id of one folder of one login. It loads the folder by account
 * and id, and if there is none it answers with a count of zero without writing. On a full sync it
 * recomputes the value as the greatest message id stored in the folder; otherwise it keeps the
 * larger of the stored value and the newly added id. The folder row is then updated, and the
 * update count is returned.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;

/**
 * Keeps a folder's last message id: a newer added message's id replaces it; after a full sync it
 * is the greatest id stored in the folder. Its count is the number of folders changed.
 */
public class UpdateFolderLastMessageId extends DatabaseCommandBase<UpdateFolderLastMessageId.Params, MailBoxFolder, Object> {

    public UpdateFolderLastMessageId(Context context, Params params) {
        super(context, MailBoxFolder.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailBoxFolder, Object> execute(Dao<MailBoxFolder, Object> dao) throws Exception {
        Params params = getParams();
        MailBoxFolder folder = dao.queryBuilder().where().eq(MailBoxFolder.COL_ACCOUNT, new SelectArg(params.login))
                .and().eq(MailBoxFolder.COL_ID, new SelectArg(params.folderId)).queryForFirst();
        // A missing folder is not created; zero tells the caller that nothing changed.
        if (folder == null) {
            return new AsyncDbHandler.CommonResponse<>(0);
        }
        String lastId = folder.getLastMessageId();
        if (params.fullSync) {
            // Descending order on the id column with queryForFirst yields the greatest id; an
            // empty folder yields null.
            MailMessage newest = getDao(MailMessage.class).queryBuilder().orderBy(MailMessage.COL_ID, false)
                    .where().eq(MailMessage.COL_ACCOUNT, new SelectArg(params.login)).and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(params.folderId))
                    .queryForFirst();
            lastId = newest == null ? null : newest.getId();
        } else if (lastId == null || params.lastAddedMessageId.compareTo(lastId) > 0) {
            lastId = params.lastAddedMessageId;
        }
        folder.setLastMessageId(lastId);
        // update returns the number of rows changed, which becomes the response count.
        return new AsyncDbHandler.CommonResponse<>(dao.update(folder));
    }

    public static class Params {
        private final long folderId;
        private final String lastAddedMessageId;
        private final boolean fullSync;
        private final String login;

        public Params(long folderId, String lastAddedMessageId, boolean fullSync, String login) {
            this.folderId = folderId;
            this.lastAddedMessageId = lastAddedMessageId;
            this.fullSync = fullSync;
            this.login = login;
        }
    }
}
