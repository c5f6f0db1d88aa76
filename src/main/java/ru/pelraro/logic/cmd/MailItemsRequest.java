/*
 * Fetches one page of a mail list from the server and turns its JSON body into mail entities.
 * onPostExecuteRequest looks up the database, has the subclass's store parse the body, and wraps
 * what store returns with the container id and offset taken from the load parameters.
 * ThreadMessages and Search write their messages to the database right away. FolderMessages and
 * FolderThreads write nothing themselves; they keep the parsed page in the page fields, which
 * CheckNewBase reads through the getters to build its merge. The shared parse helpers stamp every
 * row with the requesting account.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.dao.MailDatabase;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.UrlPath;
import ru.pelraro.serverapi.GetServerRequest;
import ru.pelraro.serverapi.ServerCommandBaseParams;

/**
 * The mail API request for a page of a mail list. A thread's or a search's messages are stored by
 * id; a folder's page is kept for the merge that the check running this request adds
 * (MergeGroupCommand). Its result is the page. Each kind of list is a subclass with its own path.
 */
public abstract class MailItemsRequest extends GetServerRequest<MailItemsRequest.Params, CheckNewBase.ResultCheckNewHolder<?, ?>> {

    /**
     * Kept for the account stamped on each parsed row and for the container id and offset of the
     * result.
     */
    private final LoadMailsParams<?> loadParams;
    /**
     * The page lists start out empty and are replaced, not appended to, by a folder page's store,
     * so the getters never return null. FolderMessages leaves pageThreads empty, and FolderThreads
     * leaves pageMessages empty.
     */
    protected List<MailMessage> pageMessages = new ArrayList<>();
    protected List<MailThread> pageThreads = new ArrayList<>();
    protected List<MetaThread> pageMetaThreads = new ArrayList<>();

    protected MailItemsRequest(Context context, LoadMailsParams<?> loadParams, Params params) {
        super(context, params);
        this.loadParams = loadParams;
    }

    public LoadMailsParams<?> getLoadParams() {
        return loadParams;
    }

    /** A request for a page of a folder, which is merged into the database. */
    public interface FolderPage {
    }

    /** The messages of a folder's page, for the merge. */
    public List<MailMessage> getPageMessages() {
        return pageMessages;
    }

    /** The threads of a folder's page, for the merge. */
    public List<MailThread> getPageThreads() {
        return pageThreads;
    }

    /** The inbox's meta threads that came with a folder's page, for the merge. */
    public List<MetaThread> getPageMetaThreads() {
        return pageMetaThreads;
    }

    /**
     * An absent meta_threads array gives an empty list. Each entry must have a folder, or getLong
     * throws and the whole response fails. new_emails defaults to 0 and last_message_id to null,
     * and lastSync is stamped with the device clock at parse time.
     */
    protected List<MetaThread> parseMetaThreads(JSONObject body) throws JSONException {
        List<MetaThread> metaThreads = new ArrayList<>();
        JSONArray array = body.optJSONArray("meta_threads");
        // The null check sits in the loop condition, so a missing array simply runs zero times.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MetaThread metaThread = new MetaThread();
            metaThread.setFolderId(o.getLong("folder"));
            metaThread.setNewEmailsCount(o.optInt("new_emails"));
            metaThread.setLastMessageId(o.optString("last_message_id", null));
            metaThread.setLastSync(System.currentTimeMillis());
            metaThreads.add(metaThread);
        }
        return metaThreads;
    }

    /**
     * Returns the page's items, which become the result's items; a subclass decides whether they
     * are written to the database here or only kept for the merge.
     */
    protected abstract List<?> store(MailDatabase db, JSONObject body) throws JSONException, SQLException;

    @Override
    protected CheckNewBase.ResultCheckNewHolder<?, ?> onPostExecuteRequest(Response response) throws PostExecuteException {
        try {
            MailDatabase db = ru.pelraro.utils.Locator.from(getContext()).locate(MailDatabase.class);
            // The holder takes the container id and offset from the load parameters, not from the
            // response. With offset 40 and limit 20, the result's offset is 40 however many items
            // came back.
            List<?> items = store(db, new JSONObject(response.getRespString()));
            return new CheckNewBase.ResultCheckNewHolder<>(loadParams.getContainerId(), items, loadParams.getOffset());
        } catch (JSONException | SQLException e) {
            // Any JSON or SQL failure in parsing or storing becomes a PostExecuteException, so no
            // partial result is returned.
            throw new PostExecuteException(e);
        }
    }

    /**
     * All messages are parsed before any is written, so a parse error writes nothing.
     * createOrUpdate overwrites a stored row with the same id. Rows written before a failing write
     * stay written, because the loop has no transaction of its own.
     */
    protected List<MailMessage> storeMessages(MailDatabase db, JSONArray array) throws JSONException, SQLException {
        Dao<MailMessage, Object> dao = db.getDao(MailMessage.class);
        List<MailMessage> messages = parseMessages(array);
        for (MailMessage m : messages) {
            dao.createOrUpdate(m);
        }
        return messages;
    }

    protected List<MailMessage> parseMessages(JSONArray array) throws JSONException {
        List<MailMessage> messages = new ArrayList<>();
        // Only id is required; a missing id throws and fails the whole page. The other numeric and
        // boolean fields fall back to 0 and false.
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MailMessage m = new MailMessage();
            m.setId(o.getString("id"));
            // The account comes from the request's parameters, not from the body.
            m.setAccountName(loadParams.getAccount());
            m.setFolderId(o.optLong("folder"));
            m.setMailThreadId(o.optString("thread_id", null));
            m.setSubject(o.optString("subject"));
            m.setSnippet(o.optString("snippet"));
            m.setFrom(o.optString("from"));
            m.setTo(o.optString("to"));
            m.setDate(o.optLong("date"));
            m.setUnread(o.optBoolean("unread"));
            m.setFlagged(o.optBoolean("flagged"));
            m.setReplied(o.optBoolean("replied"));
            m.setForwarded(o.optBoolean("forwarded"));
            m.setHasAttaches(o.optBoolean("has_attaches"));
            m.setNewsletter(o.optBoolean("newsletter"));
            m.setPriority(o.optInt("priority"));
            m.setMailPaymentsMeta(o.optString("payments_meta", null));
            m.setTransactionCategory(category(o));
            // This must follow setId, because each attachment is keyed to the message id read
            // here.
            m.setAttaches(attaches(o.optJSONArray("attaches"), m.getId()));
            messages.add(m);
        }
        return messages;
    }

    /** Reads a page of threads, each with its representation in the folder it was listed in. */
    protected List<MailThread> parseThreads(JSONArray array) throws JSONException {
        // Each listed thread gets exactly one representation, carrying the folder and list fields
        // as the server sent them for this page.
        List<MailThread> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MailThread thread = new MailThread();
            thread.setId(o.getString("id"));
            thread.setAccountName(loadParams.getAccount());
            thread.setOrderUrl(o.optString("order_url", null));
            thread.setOrderShopUrl(o.optString("order_shop_url", null));
            thread.setDeliveryDate(o.optLong("delivery_date"));
            thread.setSmartReply(o.optBoolean("smart_reply"));
            MailThreadRepresentation r = new MailThreadRepresentation();
            r.setFolderId(o.optLong("folder"));
            r.setSubject(o.optString("subject"));
            r.setSnippet(o.optString("snippet"));
            r.setFrom(o.optString("from"));
            r.setTo(o.optString("to"));
            r.setDate(o.optLong("date"));
            r.setUnread(o.optBoolean("unread"));
            r.setFlagged(o.optBoolean("flagged"));
            r.setHasAttach(o.optBoolean("has_attach"));
            // messages_count falls back to 1 when absent.
            r.setMessagesCount(o.optInt("messages_count", 1));
            r.setLastMessageId(o.optString("last_message_id", null));
            r.setMailPaymentsMeta(o.optString("payments_meta", null));
            r.setTransactionCategory(category(o));
            // The list is a fixed singleton, so the thread holds exactly one representation and
            // that list cannot be added to.
            thread.setMailThreadRepresentations(java.util.Collections.singletonList(r));
            result.add(thread);
        }
        return result;
    }

    /** A message's attachments (id, name, size and the url of a preview), or null when it has none listed. */
    private static ArrayList<Attach> attaches(JSONArray array, String messageId) throws JSONException {
        // A present but empty array gives an empty list rather than null, and each listed
        // attachment must have an id.
        if (array == null) {
            return null;
        }
        ArrayList<Attach> attaches = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Attach attach = new Attach(o.getString("id"), o.optString("name"), o.optLong("size"), messageId);
            attach.setPreviewUrl(o.optString("preview_url", null));
            attaches.add(attach);
        }
        return attaches;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either gives no category.
     */
    private static MailItemTransactionCategory category(JSONObject o) {
        if (o.isNull("transaction_category")) {
            return null;
        }
        try {
            // valueOf needs an exact, case-sensitive constant name; any other text is caught below
            // and gives null instead of failing the page.
            return MailItemTransactionCategory.valueOf(o.optString("transaction_category"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The request's query: the container (folder, thread or search), the offset and the limit.
     */
    public static class Params extends ServerCommandBaseParams {
        /**
         * Each field is sent as a GET query value under the given name. Which of folder, threadId
         * and query is set depends on the subclass: folder pages set only folder, thread pages
         * only threadId, and searches set folder and query.
         */
        @Param(method = HttpMethod.GET, name = "folder")
        private final Long folder;
        @Param(method = HttpMethod.GET, name = "thread_id")
        private final String threadId;
        @Param(method = HttpMethod.GET, name = "query")
        private final String query;
        @Param(method = HttpMethod.GET, name = "offset")
        private final int offset;
        @Param(method = HttpMethod.GET, name = "limit")
        private final int limit;

        public Params(LoadMailsParams<?> params, Long folder, String threadId, String query) {
            // The account and folder state come from the same mailbox context as the load
            // parameters.
            super(params.getAccount(), MailboxContextUtil.getFolderState(params.getMailboxContext()));
            this.folder = folder;
            this.threadId = threadId;
            this.query = query;
            this.offset = params.getOffset();
            this.limit = params.getLimit();
        }
    }

    /** The messages of a folder. */
    @UrlPath(pathSegments = {"api", "v1", "messages", "status"})
    public static class FolderMessages extends MailItemsRequest implements FolderPage {
        public FolderMessages(Context context, LoadMailsParams<Long> params) {
            super(context, params, new Params(params, params.getContainerId(), null, null));
        }

        @Override
        protected List<MailMessage> store(MailDatabase db, JSONObject body) throws JSONException, SQLException {
            // Nothing is written here; the messages and the inbox's meta threads are kept for the
            // merge that CheckNewBase adds.
            pageMessages = parseMessages(body.getJSONArray("messages"));
            pageMetaThreads = parseMetaThreads(body);
            return pageMessages;
        }
    }

    /** The threads of a folder. */
    @UrlPath(pathSegments = {"api", "v1", "threads", "status"})
    public static class FolderThreads extends MailItemsRequest implements FolderPage {
        public FolderThreads(Context context, LoadMailsParams<Long> params) {
            super(context, params, new Params(params, params.getContainerId(), null, null));
        }

        @Override
        protected List<MailThreadRepresentation> store(MailDatabase db, JSONObject body) throws JSONException, SQLException {
            // The result is the threads' representations flattened in page order. Three threads
            // give three representations, one each.
            pageThreads = parseThreads(body.getJSONArray("threads"));
            pageMetaThreads = parseMetaThreads(body);
            List<MailThreadRepresentation> page = new ArrayList<>();
            for (MailThread thread : pageThreads) {
                page.addAll(thread.getMailThreadRepresentations());
            }
            return page;
        }
    }

    /** The messages of a thread. */
    @UrlPath(pathSegments = {"api", "v1", "threads", "thread"})
    public static class ThreadMessages extends MailItemsRequest {
        public ThreadMessages(Context context, LoadMailsParams<String> params) {
            super(context, params, new Params(params, null, params.getContainerId(), null));
        }

        @Override
        protected List<MailMessage> store(MailDatabase db, JSONObject body) throws JSONException, SQLException {
            // A thread's messages are written straight to the database, since no merge follows a
            // non-folder request.
            return storeMessages(db, body.getJSONArray("messages"));
        }
    }

    /** The messages a search finds. */
    @UrlPath(pathSegments = {"api", "v1", "messages", "search"})
    public static class Search extends MailItemsRequest {
        public Search(Context context, LoadMailsParams<MailboxSearch> params) {
            // The search's own folder id and query are sent; the container id must not be null, or
            // this throws a NullPointerException.
            super(context, params, new Params(params, params.getContainerId().getFolderId(), null,
                    params.getContainerId().getQuery()));
        }

        @Override
        protected List<MailMessage> store(MailDatabase db, JSONObject body) throws JSONException, SQLException {
            return storeMessages(db, body.getJSONArray("messages"));
        }
    }
}
