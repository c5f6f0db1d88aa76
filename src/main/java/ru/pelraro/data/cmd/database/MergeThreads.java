/*
 * Merges one page of threads for one folder of one account in two stages. First each thread is
 * matched by account and id against the stored threads: new ones are created, while known ones get
 * their order data merged and their smart-reply mark copied before they are updated. The thread's
 * representation for the folder, if it has one, is then linked to the stored thread and created or
 * updated in place. Second, unless keepMissing is set, the folder's representations that fall in
 * the page's span of last-message ids and whose thread is not on the page are deleted.
 * TransactionMetaDataMergerImpl carries the order data over and clears order items that no longer
 * fit.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.OrderItemImpl;

/**
 * Merges a page of a folder's threads into the database: each thread with its representation in
 * the folder is added or updated, and the folder's stored representations in the page's span of
 * last-message ids whose thread is not on the page any more are removed (on a full sync, all of
 * them but the page's).
 */
public class MergeThreads extends DatabaseCommandBase<MergeThreads.Params, MergeThreads.Result, Object> {

    public MergeThreads(Context context, Params params) {
        super(context, MailThread.class, params);
    }

    @Override
    public AsyncDbHandler.CommonResponse<Result, Object> execute(Dao<Result, Object> unused) throws Exception {
        Params params = getParams();
        Dao<MailThread, Object> threads = getDao(MailThread.class);
        Dao<MailThreadRepresentation, Object> representations = getDao(MailThreadRepresentation.class);

        // Generated ids of the stored threads on this page, the key that representations link by.
        List<Integer> pageThreads = new ArrayList<>();
        for (MailThread thread : params.threads) {
            // Taken before the thread is touched; a thread with no representation for this folder
            // is still stored but gets no representation row.
            MailThreadRepresentation representation = thread.getRepresentationByFolder(params.folderId);
            // Matching is by account and server id, so the same server id under two accounts gives
            // two stored threads.
            MailThread stored = threads.queryBuilder().where().eq(MailThread.COL_ACCOUNT, new SelectArg(params.account))
                    .and().eq(MailThread.COL_ID, new SelectArg(thread.getId())).queryForFirst();
            thread.setAccountName(params.account);
            if (stored == null) {
                threads.create(thread);
                // After create the incoming object is the stored one, so its generated id is the
                // one used below.
                stored = thread;
            } else {
                // The merger compares the stored order URL with the server's before overwriting
                // it, so it must run before update writes the stored thread.
                new TransactionMetaDataMergerImpl(getDao(OrderItemImpl.class)).merge(thread, stored);
                stored.setSmartReply(thread.hasSmartReply());
                // The stored object is written, not the incoming one, so stored fields that are
                // not copied above keep their values.
                threads.update(stored);
            }
            pageThreads.add(stored.getGeneratedId());
            if (representation == null) {
                continue;
            }
            MailThreadRepresentation storedRepresentation = representations.queryBuilder().where()
                    .eq(MailThreadRepresentation.COL_THREAD, new SelectArg(stored.getGeneratedId()))
                    .and().eq(MailThreadRepresentation.COL_FOLDER_ID, new SelectArg(params.folderId)).queryForFirst();
            // Linking to the stored thread makes the representation point at the stored row's
            // generated id.
            representation.setMailThread(stored);
            if (storedRepresentation != null) {
                // Reusing the stored row's id makes createOrUpdate replace the thread's one
                // representation in this folder instead of adding another.
                representation.setId(storedRepresentation.getId());
            }
            representations.createOrUpdate(representation);
        }

        // keepMissing skips all pruning; the page's rows are still written.
        if (!params.keepMissing) {
            DeleteBuilder<MailThreadRepresentation, Object> delete = representations.deleteBuilder();
            Where<MailThreadRepresentation, Object> where = delete.where();
            where.eq(MailThreadRepresentation.COL_FOLDER_ID, new SelectArg(params.folderId))
                    .and().in(MailThreadRepresentation.COL_THREAD, accountThreads(threads, params.account));
            // inSpan works on the representation's last-message id: on a first page whose smallest
            // id is "m3", representations with "m3" or above that are not on the page go; on a
            // full sync every representation not on the page goes; with no span nothing is
            // deleted.
            if (MergeMailItems.inSpan(where, MailThreadRepresentation.COL_LAST_MESSAGE_ID,
                    params.firstPage, params.fullSync, params.lastAddMessageId, params.lastMessageId)) {
                // An empty page skips the notIn clause, so every matching representation in the
                // span is deleted.
                if (!pageThreads.isEmpty()) {
                    where.and().notIn(MailThreadRepresentation.COL_THREAD, selectArgs(pageThreads));
                }
                delete.delete();
            }
        }
        // Success is always true; failures surface as exceptions.
        return new AsyncDbHandler.CommonResponse<>(new Result(true));
    }

    public static class Params {
        private final List<MailThread> threads;
        private final long folderId;
        private final String account;
        private final boolean firstPage;
        private final boolean fullSync;
        private final String lastAddMessageId;
        private final String lastMessageId;
        private final boolean keepMissing;

        public Params(List<MailThread> threads, long folderId, String account, boolean firstPage, boolean fullSync,
                      String lastAddMessageId, String lastMessageId, boolean keepMissing) {
            this.threads = threads;
            this.folderId = folderId;
            this.account = account;
            this.firstPage = firstPage;
            this.fullSync = fullSync;
            this.lastAddMessageId = lastAddMessageId;
            this.lastMessageId = lastMessageId;
            this.keepMissing = keepMissing;
        }
    }

    public static class Result {
        private final boolean success;

        public Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * Merges a thread's order data (its order and shop links and delivery date) read from the server
     * into the stored thread.
     */
    public interface TransactionMetaDataMerger {
        void merge(MailThread server, MailThread local) throws SQLException;
    }

    /**
     * Also drops the stored order items of a thread whose order changed: they describe the old order.
     */
    public static class TransactionMetaDataMergerImpl implements TransactionMetaDataMerger {
        private final Dao<OrderItemImpl, Object> orderDao;

        public TransactionMetaDataMergerImpl(Dao<OrderItemImpl, Object> orderDao) {
            this.orderDao = orderDao;
        }

        @Override
        public void merge(MailThread server, MailThread local) throws SQLException {
            // Objects.equals treats two nulls as equal, so a thread with no order on either side
            // keeps its items, while any change, including to or from null, clears them.
            if (!Objects.equals(server.getOrderUrl(), local.getOrderUrl())) {
                DeleteBuilder<OrderItemImpl, Object> delete = orderDao.deleteBuilder();
                // Items are found by the local thread's account and generated id, so local has to
                // be the stored thread.
                delete.where().eq(OrderItemImpl.COL_ACCOUNT, new SelectArg(local.getAccountName()))
                        .and().eq(OrderItemImpl.COL_THREAD, new SelectArg(local.getGeneratedId()));
                delete.delete();
            }
            // The URLs are copied after the comparison, so the check above sees the old value.
            local.setOrderUrl(server.getOrderUrl());
            local.setOrderShopUrl(server.getOrderShopUrl());
            local.setDeliveryDate(server.getDeliveryDate());
        }
    }
}
