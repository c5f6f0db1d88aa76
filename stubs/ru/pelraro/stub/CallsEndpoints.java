/*
 * Stand-in for the calls REST API, added to a MailApiServer: rooms and their members kept in memory.
 * POST /api/v1/room creates a room ({id, url}); POST /api/v3/room/{room_id}/member and POST /api/v1/room/{room_id}/member
 * make the caller a member (v3 answers {token, join_link}); GET /api/v1/user/token gives a calls token;
 * GET /api/v1/room/{room_id}/action answers the commands queued for the room (and forgets them);
 * GET /api/v1/room/{room_id} answers the room and its members. Unknown tokens get 401, unknown rooms 403.
 * The calls tokens it hands out are given to the signaling server stand-in, when a test joins the two.
 * Tests name the user of a token and queue commands.
 */
package ru.pelraro.stub;

import org.json.JSONArray;
import org.json.JSONObject;
import ru.ok.android.externcalls.sdk.stub.SignalingServer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallsEndpoints {

    private static final class Room {
        final String id;
        final String owner;
        final String created = String.valueOf(System.currentTimeMillis());
        final List<String> members = new CopyOnWriteArrayList<>();
        final List<JSONObject> commands = new CopyOnWriteArrayList<>();

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final MailApiServer server;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile SignalingServer signaling;

    private CallsEndpoints(MailApiServer server) {
        this.server = server;
        server.handle("POST", "/api/v1/room", request -> {
            if (!server.isAuthorized(request)) return MailApiServer.unauthorized("token is not valid");
            Room room = new Room("room" + ids.incrementAndGet(), user(request));
            rooms.put(room.id, room);
            return ok(new JSONObject().put("id", room.id).put("url", server.getBaseUrl() + "/rooms/" + room.id));
        });
        server.handle("POST", "/api/v3/room/{room_id}/member", request -> member(request, true));
        server.handle("POST", "/api/v1/room/{room_id}/member", request -> member(request, false));
        server.handle("GET", "/api/v1/user/token", request -> server.isAuthorized(request)
                ? ok(new JSONObject().put("token", callsToken()))
                : MailApiServer.unauthorized("token is not valid"));
        server.handle("GET", "/api/v1/room/{room_id}/action", request -> {
            if (!server.isAuthorized(request)) return MailApiServer.unauthorized("token is not valid");
            Room room = rooms.get(request.pathParams.get("room_id"));
            if (room == null) return noAccess();
            JSONArray commands = new JSONArray();
            for (JSONObject command : room.commands) commands.put(command);
            room.commands.clear();
            return ok(new JSONObject().put("commands", commands));
        });
        server.handle("GET", "/api/v1/room/{room_id}", request -> {
            if (!server.isAuthorized(request)) return MailApiServer.unauthorized("token is not valid");
            Room room = rooms.get(request.pathParams.get("room_id"));
            if (room == null) return noAccess();
            JSONArray members = new JSONArray();
            for (String member : room.members) members.put(new JSONObject().put("user_id", member).put("nickname", member));
            JSONObject info = new JSONObject().put("room_id", room.id).put("call_id", "call-" + room.id)
                    .put("owner_id", room.owner).put("status", "active").put("created", room.created);
            return ok(new JSONObject().put("room", info).put("members", members));
        });
    }

    public static CallsEndpoints addTo(MailApiServer server) {
        return new CallsEndpoints(server);
    }

    /** Gives each calls token handed out from now on to the signaling server, which accepts only those. */
    public CallsEndpoints signaling(SignalingServer signaling) {
        this.signaling = signaling;
        return this;
    }

    /** Names the user whose requests carry this access token (the token itself names the user otherwise). */
    public void user(String token, String email) {
        users.put(token, email);
    }

    /** Queues a command ("call", "accept" or "add") for the room's next action poll. */
    public void command(String roomId, String command, String userId, String callId, String callerId) throws Exception {
        rooms.get(roomId).commands.add(new JSONObject().put("command", command).put("id", userId)
                .put("call_params", new JSONObject().put("call_id", callId).put("caller_id", callerId)));
    }

    public List<String> members(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.members;
    }

    private MailApiServer.Reply member(MailApiServer.Request request, boolean withLink) throws Exception {
        if (!server.isAuthorized(request)) return MailApiServer.unauthorized("token is not valid");
        Room room = rooms.get(request.pathParams.get("room_id"));
        if (room == null) return noAccess();
        String user = user(request);
        if (!room.members.contains(user)) room.members.add(user);
        if (!withLink) return ok(new JSONObject());
        return ok(new JSONObject().put("token", callsToken()).put("join_link", "link-" + room.id));
    }

    private String callsToken() {
        String token = UUID.randomUUID().toString();
        SignalingServer s = signaling;
        if (s != null) s.addToken(token);
        return token;
    }

    private String user(MailApiServer.Request request) {
        String token = request.header("Authorization").substring(7);
        return users.getOrDefault(token, token);
    }

    private static MailApiServer.Reply ok(JSONObject body) {
        return new MailApiServer.Reply(200, body.toString());
    }

    private static MailApiServer.Reply noAccess() {
        return new MailApiServer.Reply(403, "{\"type\":\"no_access\",\"fields\":{\"reason\":\"no access to room\"}}");
    }
}
