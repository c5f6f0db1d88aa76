// Stand-in for the calls SDK's signaling server (an outside service): a WebSocket server on
// 127.0.0.1 that keeps conversations and their members in memory and speaks the JSON protocol that
// the SDK stand-in's Conversation reads. It accepts the calls tokens that CallsEndpoints hands out, and
// invites a called or added member on its connections in other conversations. Started by the tests and
// the start example; the app reaches it through the "calls.api" setting (see ConversationComponent).
package ru.ok.android.externcalls.sdk.stub;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalingServer {
    /** conversation id -> member id -> member, in joining order. */
    private final Map<String, Map<String, Member>> conversations = new LinkedHashMap<>();
    /** The calls tokens that the calls API handed out; a connection must carry one of them. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private WebSocketServer server;
    private int connections;
    private int pongs;

    private static final class Member {
        final String id;
        JSONObject media;
        WebSocketServer.Connection socket;

        Member(String id, JSONObject media) {
            this.id = id;
            this.media = media;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("id", id).put("mediaSettings", media);
        }
    }

    public SignalingServer start() throws IOException {
        server = new WebSocketServer() {
            @Override
            Integer check(URI uri) {
                if (!"/ws".equals(uri.getPath())) return 404;
                String q = uri.getRawQuery() == null ? "" : "&" + uri.getRawQuery();
                if (!q.contains("&conversationId=") || !q.contains("&externalId=")) return 404;
                Matcher token = Pattern.compile("&token=([^&]*)").matcher(q);
                return token.find() && tokens.contains(URLDecoder.decode(token.group(1), StandardCharsets.UTF_8))
                        ? null : 401;
            }

            @Override
            void onOpen(Connection c) {
                opened(c);
            }

            @Override
            void onMessage(Connection c, String text) {
                received(c, text);
            }

            @Override
            void onClose(Connection c) {
                closed(c);
            }
        };
        return this;
    }

    /** The base endpoint the SDK's configuration store points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Accepts connections with this calls token (the calls API gives each token it hands out). */
    public void addToken(String token) {
        tokens.add(token);
    }

    public void shutdown() throws IOException {
        server.close();
    }

    public synchronized int connectionCount() {
        return connections;
    }

    public synchronized int pongCount() {
        return pongs;
    }

    public synchronized List<String> members(String conversationId) {
        Map<String, Member> members = conversations.get(conversationId);
        return members == null ? new ArrayList<>() : new ArrayList<>(members.keySet());
    }

    /** Sends "ping" on every open socket; the clients answer "pong". */
    public synchronized void ping() {
        for (Member m : allMembers()) {
            if (m.socket != null) m.socket.send("ping");
        }
    }

    /** Drops every socket at once, as a crashing server does; the conversations are kept. */
    public void dropConnections() {
        server.dropAll();
    }

    /** Tells the members who is talking (there is no audio, so the level comes from the caller). */
    public synchronized void talking(String conversationId, String memberId, long level) throws JSONException {
        broadcast(conversationId, null, notification("speaker-changed")
                .put("participantId", memberId).put("audioLevel", level));
    }

    /** Ends the conversation: every member gets the conversation-ended error. */
    public synchronized void endConversation(String conversationId) throws JSONException {
        broadcast(conversationId, null, new JSONObject().put("type", "error").put("error", "conversation-ended"));
        conversations.remove(conversationId);
    }

    private List<Member> allMembers() {
        List<Member> all = new ArrayList<>();
        for (Map<String, Member> members : conversations.values()) all.addAll(members.values());
        return all;
    }

    private static JSONObject notification(String name) throws JSONException {
        return new JSONObject().put("type", "notification").put("notification", name);
    }

    private void broadcast(String conversationId, String except, JSONObject message) {
        Map<String, Member> members = conversations.get(conversationId);
        if (members == null) return;
        for (Member m : members.values()) {
            if (m.socket != null && !m.id.equals(except)) m.socket.send(message.toString());
        }
    }

    /** Tells each connection of the invitee, in its other conversations, that conversationId calls it. */
    private void invite(String conversationId, String callerId, String invitee, String payload) throws JSONException {
        JSONObject invitation = notification("invitation").put("conversationId", conversationId)
                .put("callerId", callerId).put("payload", payload);
        for (Map.Entry<String, Map<String, Member>> conversation : conversations.entrySet()) {
            Member m = conversation.getValue().get(invitee);
            if (m != null && m.socket != null && !conversation.getKey().equals(conversationId)) {
                m.socket.send(invitation.toString());
            }
        }
    }

    private synchronized void opened(WebSocketServer.Connection c) {
        try {
            connections++;
            String conversationId = c.query("conversationId");
            String memberId = c.query("externalId");
            Map<String, Member> members = conversations.get(conversationId);
            if (members == null) {
                members = new LinkedHashMap<>();
                conversations.put(conversationId, members);
            }
            Member member = members.get(memberId);
            boolean joined = member == null;
            if (joined) {
                member = new Member(memberId, new JSONObject().put("audio", true)
                        .put("video", "true".equals(c.query("video"))));
                members.put(memberId, member);
            }
            member.socket = c;
            JSONArray list = new JSONArray();
            for (Member m : members.values()) list.put(m.toJson());
            // the server's own parameters only: the client adds its own again
            StringBuilder endpoint = new StringBuilder(baseUrl().replaceFirst("^http", "ws") + c.uri.getRawPath());
            for (String pair : c.uri.getRawQuery().split("&")) {
                if (pair.matches("(conversationId|externalId|token|video)=.*")) {
                    endpoint.append(endpoint.indexOf("?") < 0 ? '?' : '&').append(pair);
                }
            }
            c.send(notification("connection").put("endpoint", endpoint.toString()).put("participants", list).toString());
            if (joined) {
                broadcast(conversationId, memberId, notification("participant-joined").put("participant", member.toJson()));
            }
            if ("start".equals(c.query("tgt")) && c.query("opponentId") != null) {
                invite(conversationId, memberId, c.query("opponentId"), c.query("payload"));
            }
        } catch (JSONException e) {
            c.close(1011);
        }
    }

    private synchronized void received(WebSocketServer.Connection c, String text) {
        if ("pong".equals(text)) {
            pongs++;
            return;
        }
        String conversationId = c.query("conversationId");
        String memberId = c.query("externalId");
        Map<String, Member> members = conversations.get(conversationId);
        Member member = members == null ? null : members.get(memberId);
        if (member == null) return;
        try {
            JSONObject command = new JSONObject(text);
            switch (command.optString("command")) {
                case "change-media-settings":
                    member.media = command.getJSONObject("mediaSettings");
                    broadcast(conversationId, null, notification("media-settings-changed")
                            .put("participantId", memberId).put("mediaSettings", member.media));
                    break;
                case "add-participant":
                    broadcast(conversationId, null, notification("participant-added")
                            .put("participantId", command.getString("participantId")));
                    invite(conversationId, memberId, command.getString("participantId"), null);
                    break;
                case "hangup":
                    members.remove(memberId);
                    broadcast(conversationId, null, notification("hungup").put("participantId", memberId));
                    c.close(1000);
                    break;
                default:
                    c.send(new JSONObject().put("type", "error").put("error", "unknown-command").toString());
            }
        } catch (JSONException e) {
            c.close(1003);
        }
    }

    private synchronized void closed(WebSocketServer.Connection c) {
        Map<String, Member> members = conversations.get(c.query("conversationId"));
        Member member = members == null ? null : members.get(c.query("externalId"));
        if (member != null && member.socket == c) member.socket = null;
    }
}
