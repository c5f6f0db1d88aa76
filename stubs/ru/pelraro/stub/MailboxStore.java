/*
 * Stand-in for the mail server's mailbox behind the mail list requests (the real one is not reachable here): the
 * messages a test puts in, kept in memory, and the handlers it adds to a MailApiServer for the list, thread (a mail
 * without a thread_id is a thread of its own, of its id) and search (in a folder, or all for a negative one), payment-meta and attaches requests, answered from those messages (newest first, paged by offset and limit) for known
 * tokens only (a message's attaches, some with a money transfer's id and state, are asked by its id and envelope id,
 * none for a message without one), and an attach's bytes (its declared "content", asked by message id and attach id;
 * 404 for others);
 * also each account's folders and counts (by its token), its user data (its meta-thread option) and the senders it
 * unsubscribes from.
 */
package ru.pelraro.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class MailboxStore {

    private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** Each account's folders, by its access token. */
    private final Map<String, List<JSONObject>> folders = new ConcurrentHashMap<>();
    /** The senders the account unsubscribed from, in the order asked. */
    public final List<String> unsubscribed = new CopyOnWriteArrayList<>();
    /** The account's meta-thread option, as its user data tells it. */
    public volatile boolean metaThreads;

    public static MailboxStore serve(MailApiServer server) {
        MailboxStore store = new MailboxStore();
        server.handle("GET", "/api/v1/messages/status", r -> store.reply(server, r, "messages",
                store.page(r, m -> m.optLong("folder") == Long.parseLong(r.query.get("folder")))));
        server.handle("GET", "/api/v1/threads/thread", r -> store.reply(server, r, "messages",
                store.page(r, m -> r.query.get("thread_id").equals(m.optString("thread_id", m.optString("id"))))));
        server.handle("GET", "/api/v1/messages/search", r -> store.reply(server, r, "messages",
                store.page(r, m -> (Long.parseLong(r.query.get("folder")) < 0 || m.optLong("folder") == Long.parseLong(r.query.get("folder")))
                        && (m.optString("subject") + " " + m.optString("from") + " " + m.optString("snippet")).contains(r.query.get("query")))));
        server.handle("GET", "/api/v1/threads/status", r -> store.reply(server, r, "threads", store.threads(r)));
        server.handle("GET", "/api/v1/folders", r -> server.isAuthorized(r)
                ? new MailApiServer.Reply(200, new JSONObject().put("folders",
                        new JSONArray(store.folders.getOrDefault(r.header("Authorization").substring(7), List.of()))).toString())
                : MailApiServer.unauthorized("token"));
        server.handle("GET", "/api/v1/user/data", r -> server.isAuthorized(r)
                ? new MailApiServer.Reply(200, new JSONObject().put("meta_threads", store.metaThreads).toString())
                : MailApiServer.unauthorized("token"));
        server.handle("POST", "/api/v1/karma/unsubscribe", r -> {
            if (!server.isAuthorized(r)) {
                return MailApiServer.unauthorized("token");
            }
            store.unsubscribed.add(r.form.get("sender"));
            return new MailApiServer.Reply(200, "{}");
        });
        server.handle("GET", "/api/v1/messages/payments_meta", r -> {
            List<JSONObject> found = store.newestFirst(m -> m.optString("id").equals(r.query.get("id")));
            return !server.isAuthorized(r) || found.isEmpty() ? store.reply(server, r, "payments_meta", found)
                    : new MailApiServer.Reply(200, new JSONObject().put("payments_meta", found.get(0).optString("payments_meta", "[]")).toString());
        });
        server.handle("GET", "/api/v1/messages/attaches", r -> {
            List<JSONObject> found = store.newestFirst(m -> m.optString("id").equals(r.query.get("id"))
                    && m.optString("envelope_id").equals(r.query.getOrDefault("envelope_id", "")));
            if (!server.isAuthorized(r)) {
                return MailApiServer.unauthorized("token");
            } else if (found.isEmpty()) {
                return new MailApiServer.Reply(404, "{\"error\":\"no such message\"}");
            }
            JSONArray attaches = found.get(0).optJSONArray("attaches");
            return new MailApiServer.Reply(200, new JSONObject().put("attaches", attaches == null ? new JSONArray() : attaches).toString());
        });
        server.handle("GET", "/api/v1/messages/attach", r -> {
            if (!server.isAuthorized(r)) {
                return MailApiServer.unauthorized("token");
            }
            for (JSONObject m : store.newestFirst(m -> m.optString("id").equals(r.query.get("id")))) {
                JSONArray attaches = m.optJSONArray("attaches");
                for (int i = 0; attaches != null && i < attaches.length(); i++) {
                    JSONObject attach = attaches.getJSONObject(i);
                    if (attach.optString("id").equals(r.query.get("attach_id")) && attach.has("content")) {
                        return new MailApiServer.Reply(200, attach.getString("content").getBytes(StandardCharsets.UTF_8),
                                "application/octet-stream");
                    }
                }
            }
            return new MailApiServer.Reply(404, "{\"error\":\"no such attach\"}");
        });
        return store;
    }

    /** Keeps a folder (id, name, parent, messages_count, unread) of the account with the access token, after its others. */
    public void putFolder(String token, String folderJson) throws JSONException {
        folders.computeIfAbsent(token, t -> new CopyOnWriteArrayList<>()).add(new JSONObject(folderJson));
    }

    /** Keeps a message (id, folder, thread_id, subject, from, snippet, date, unread, ...), in place of one with its id. */
    public void put(String messageJson) throws JSONException {
        JSONObject message = new JSONObject(messageJson);
        remove(message.getString("id"));
        messages.add(message);
    }

    public void remove(String id) {
        messages.removeIf(m -> id.equals(m.optString("id")));
    }

    private List<JSONObject> newestFirst(Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : messages) {
            if (filter.test(m)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("date")).reversed());
        return found;
    }

    private List<JSONObject> page(MailApiServer.Request r, List<JSONObject> all) {
        int offset = Integer.parseInt(r.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(r.query.getOrDefault("limit", "60"));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private List<JSONObject> page(MailApiServer.Request r, Predicate<JSONObject> filter) {
        return page(r, newestFirst(filter));
    }

    /** A folder's threads: each thread's newest message there, with the thread's message count. */
    private List<JSONObject> threads(MailApiServer.Request r) throws JSONException {
        long folder = Long.parseLong(r.query.get("folder"));
        Map<String, JSONObject> threads = new LinkedHashMap<>();
        for (JSONObject m : newestFirst(x -> x.optLong("folder") == folder)) {
            String id = m.optString("thread_id", m.getString("id"));
            JSONObject t = threads.get(id);
            if (t == null) {
                t = new JSONObject(m.toString()).put("id", id).put("last_message_id", m.getString("id"))
                        .put("messages_count", 0);
                threads.put(id, t);
            }
            t.put("messages_count", t.getInt("messages_count") + 1);
        }
        return page(r, new ArrayList<>(threads.values()));
    }

    private MailApiServer.Reply reply(MailApiServer server, MailApiServer.Request r, String name, List<JSONObject> items) throws JSONException {
        if (!server.isAuthorized(r)) {
            return MailApiServer.unauthorized("token");
        }
        return new MailApiServer.Reply(200, new JSONObject().put(name, new JSONArray(items)).toString());
    }
}
