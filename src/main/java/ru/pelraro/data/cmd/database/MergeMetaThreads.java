/*
 * Stores a page of meta threads for one account, one row per folder, and prunes the others when
 * the page starts at offset zero. For each incoming meta thread it stamps the account and looks up
 * a stored row with the same account and folder. When it finds one, it copies that row's id over,
 * so createOrUpdate replaces the row instead of adding a second one for the folder. On the first
 * page it then deletes every stored meta thread of the account whose folder the page lacks, and
 * asks the reference repo factory to drop that folder's references.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.util.ReferenceRepoFactory;

/**
 * Merges the inbox's meta threads of a page: each is added or updated by its folder. The first
 * page brings all of them, so there the account's stored ones that it lacks are removed, with
 * their references.
 */
public class MergeMetaThreads extends DatabaseCommandBase<MergeMetaThreads.Params, MetaThread, Object> {

    /**
     * Used only to remove the references of pruned meta threads.
     */
    private final ReferenceRepoFactory referenceRepoFactory;

    public MergeMetaThreads(Context context, Params params, ReferenceRepoFactory referenceRepoFactory) {
        super(context, MetaThread.class, params);
        this.referenceRepoFactory = referenceRepoFactory;
    }

    @Override
    public AsyncDbHandler.CommonResponse<MetaThread, Object> execute(Dao<MetaThread, Object> dao) throws Exception {
        Params params = getParams();
        List<Long> pageFolders = new ArrayList<>();
        for (MetaThread metaThread : params.metaThreads) {
            metaThread.setAccountName(params.account);
            // Folders on this page; they decide deletions only when offset is zero.
            pageFolders.add(metaThread.getFolderId());
            MetaThread stored = dao.queryBuilder().where().eq(MetaThread.COL_ACCOUNT, new SelectArg(params.account))
                    .and().eq(MetaThread.COL_FOLDER_ID, new SelectArg(metaThread.getFolderId())).queryForFirst();
            if (stored != null) {
                // Without the stored id, createOrUpdate could insert a second row for the same
                // folder instead of replacing the existing one.
                metaThread.setId(stored.getId());
            }
            dao.createOrUpdate(metaThread);
        }
        // Offset zero marks the first page, which brings the whole list; a later page holds only
        // part of it, so pruning there would delete meta threads that earlier pages supplied.
        if (params.offset == 0) {
            for (MetaThread stored : dao.queryForEq(MetaThread.COL_ACCOUNT, new SelectArg(params.account))) {
                // contains on a list of Long compares with equals, so boxed folder ids match by
                // value.
                if (!pageFolders.contains(stored.getFolderId())) {
                    dao.delete(stored);
                    referenceRepoFactory.removeReferences(this, params.account, stored.getFolderId());
                }
            }
        }
        // Answers with the incoming list, which now carries account names and reused stored ids,
        // not with a fresh query.
        return new AsyncDbHandler.CommonResponse<>(params.metaThreads);
    }

    public static class Params {
        private final List<MetaThread> metaThreads;
        private final String account;
        private final String lastAddMessageId;
        private final String lastMessageId;
        private final int offset;

        public Params(List<MetaThread> metaThreads, String account, String lastAddMessageId, String lastMessageId, int offset) {
            this.metaThreads = metaThreads;
            this.account = account;
            this.lastAddMessageId = lastAddMessageId;
            this.lastMessageId = lastMessageId;
            this.offset = offset;
        }
    }
}
