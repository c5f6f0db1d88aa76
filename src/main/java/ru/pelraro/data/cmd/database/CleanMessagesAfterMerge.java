/*
 * Works in two passes. First it collects the ids of the account's threads that have a
 * representation in the folder. Then it walks the account's messages in that folder and deletes
 * each one whose thread id is outside that set.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.HashSet;
import java.util.Set;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;

/**
 * After a thread merge, removes the folder's stored messages whose thread no longer shows in that
 * folder. Its count is the number of messages removed.
 */
public class CleanMessagesAfterMerge extends DatabaseCommandBase<CleanMessagesAfterMerge.Params, MailMessage, Object> {

    public CleanMessagesAfterMerge(Context context, Params params) {
        super(context, MailMessage.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailMessage, Object> execute(Dao<MailMessage, Object> dao) throws Exception {
        Params params = getParams();
        Set<String> shownThreads = new HashSet<>();
        for (MailThreadRepresentation representation : getDao(MailThreadRepresentation.class)
                .queryForEq(MailThreadRepresentation.COL_FOLDER_ID, new SelectArg(params.folderId))) {
            // Representations under this folder id can belong to other accounts' threads, so only
            // threads of params.account are collected.
            if (params.account.equals(representation.getMailThread().getAccountName())) {
                shownThreads.add(representation.getMailThread().getId());
            }
        }
        int count = 0;
        for (MailMessage message : dao.queryBuilder().where().eq(MailMessage.COL_ACCOUNT, new SelectArg(params.account))
                .and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(params.folderId)).query()) {
            // A message with no thread id is kept. For example, with shown threads {t1} and
            // messages in t1, in t2 and in no thread, only the t2 message is deleted.
            if (message.getMailThreadId() != null && !shownThreads.contains(message.getMailThreadId())) {
                // Deletes messages one row at a time and adds up what dao.delete reports.
                count += dao.delete(message);
            }
        }
        return new AsyncDbHandler.CommonResponse<>(count);
    }

    public static class Params {
        private final String account;
        private final long folderId;

        public Params(String account, long folderId) {
            this.account = account;
            this.folderId = folderId;
        }
    }
}
