/*
 * Writes a page of messages into one folder of one account, then prunes the folder's stored
 * messages that the page no longer contains. Each message is stamped with the account and is
 * updated when its id already exists or created otherwise. New messages are collected as merge
 * events, and the greatest new id is tracked. A delete query limited to the account and folder is
 * then narrowed by inSpan and by the page's ids before it runs.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.entities.MailMessage;

/**
 * Merges a page of a folder's messages (see MergeMailItems).
 */
public class MergeMessages extends MergeMailItems<MailMessage> {

    public MergeMessages(Context context, Params<MailMessage> params) {
        super(context, MailMessage.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<Result, Object> execute(Dao<Result, Object> unused) throws Exception {
        Params<MailMessage> params = getParams();
        String account = params.getLoadParams().getAccount();
        long folderId = params.getLoadParams().getContainerId();
        Dao<MailMessage, Object> dao = getDao(MailMessage.class);

        // Ids seen on the page; the delete below spares exactly these.
        Set<String> pageIds = new HashSet<>();
        List<MergeEvent<MailMessage>> added = new ArrayList<>();
        String lastAddedId = null;
        for (MailMessage message : params.getItems()) {
            message.setAccountName(account);
            pageIds.add(message.getId());
            // Existence is checked by id alone, not by account or folder, so any stored row with
            // the same id is overwritten.
            if (dao.idExists(message.getId())) {
                dao.update(message);
            } else {
                dao.create(message);
                added.add(new MergeEvent<>(message));
                // Ids compare as strings: with new ids "m5" and "m7", lastAddedId ends as "m7",
                // and it stays null when every message already existed.
                if (lastAddedId == null || message.getId().compareTo(lastAddedId) > 0) {
                    lastAddedId = message.getId();
                }
            }
        }

        DeleteBuilder<MailMessage, Object> delete = dao.deleteBuilder();
        Where<MailMessage, Object> where = delete.where();
        where.eq(MailMessage.COL_ACCOUNT, new SelectArg(account)).and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(folderId));
        if (inSpan(where, MailMessage.COL_ID, params.isFirstPage(), params.isFullSync(),
                params.getLastAddMessageId(), params.getLastMessageId())) {
            // With an empty page the notIn clause is skipped, so every stored message of the
            // folder in the span is deleted.
            if (!pageIds.isEmpty()) {
                where.and().notIn(MailMessage.COL_ID, selectArgs(pageIds));
            }
            delete.delete();
        }
        // Success is always true here; a failing query throws out of execute instead.
        return new AsyncDbHandler.CommonResponse<>(new Result(true, lastAddedId, params.isFullSync(), added));
    }
}
