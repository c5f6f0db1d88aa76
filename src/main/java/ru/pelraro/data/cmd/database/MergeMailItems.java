package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.logic.cmd.LoadMailsParams;

/**
 * Merges a page of mail items of a folder into the database: new ones are added, known ones
 * updated, and the stored ones that fall in the page's span of ids but are not on it any more are
 * removed (on a full sync, every stored one not on it).
 */
public abstract class MergeMailItems<T> extends DatabaseCommandBase<MergeMailItems.Params<T>, MergeMailItems.Result, Object> {

    protected MergeMailItems(Context context, Class<?> entityClass, Params<T> params) {
        super(context, entityClass, params);
    }

    /**
     * Narrows a query of the folder's items to the page's span of ids: from its last id up on the
     * first page, between its last and first ids on a further one, and all items on a full sync.
     * Gives false when the page names no span.
     */
    protected static <E> boolean inSpan(Where<E, Object> where, String idColumn, boolean firstPage, boolean fullSync,
                                        String firstId, String lastId) throws SQLException {
        if (fullSync) {
            return true;
        }
        if (lastId == null) {
            return false;
        }
        if (firstPage) {
            where.and().ge(idColumn, new SelectArg(lastId));
        } else if (firstId != null) {
            where.and().between(idColumn, new SelectArg(lastId), new SelectArg(firstId));
        } else {
            return false;
        }
        return true;
    }

    public static class Params<T> {
        private final List<T> items;
        private final LoadMailsParams<Long> loadParams;
        private final boolean firstPage;
        private final boolean fullSync;
        private final String lastAddMessageId;
        private final String lastMessageId;

        public Params(List<T> items, LoadMailsParams<Long> loadParams, boolean firstPage, boolean fullSync,
                      String lastAddMessageId, String lastMessageId) {
            this.items = items;
            this.loadParams = loadParams;
            this.firstPage = firstPage;
            this.fullSync = fullSync;
            this.lastAddMessageId = lastAddMessageId;
            this.lastMessageId = lastMessageId;
        }

        public List<T> getItems() {
            return items;
        }

        public LoadMailsParams<Long> getLoadParams() {
            return loadParams;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isFullSync() {
            return fullSync;
        }

        /** The greatest id of the page. */
        public String getLastAddMessageId() {
            return lastAddMessageId;
        }

        /** The smallest id of the page. */
        public String getLastMessageId() {
            return lastMessageId;
        }
    }

    public static class Result {
        private final boolean success;
        private final String lastAddedMessageId;
        private final boolean fullSync;
        private final List<MergeEvent<ru.pelraro.data.entities.MailMessage>> newMessagesEvents;

        public Result(boolean success, String lastAddedMessageId, boolean fullSync,
                      List<MergeEvent<ru.pelraro.data.entities.MailMessage>> newMessagesEvents) {
            this.success = success;
            this.lastAddedMessageId = lastAddedMessageId;
            this.fullSync = fullSync;
            this.newMessagesEvents = newMessagesEvents;
        }

        public boolean isSuccess() {
            return success;
        }

        /** The greatest id among the added messages, or null when none was added. */
        public String getLastAddedMessageId() {
            return lastAddedMessageId;
        }

        public boolean isFullSync() {
            return fullSync;
        }

        public List<MergeEvent<ru.pelraro.data.entities.MailMessage>> getNewMessagesEvents() {
            return newMessagesEvents;
        }
    }
}
