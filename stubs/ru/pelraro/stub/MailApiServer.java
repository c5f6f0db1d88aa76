/*
 * Stand-in for the mail REST API server (the app's commands' server, not reachable here): an HTTP server on
 * 127.0.0.1 at a free port with a registry of handlers by method and path ("{name}" segments match any value).
 * It knows the access tokens that tests give it and answers requests of other tokens with 401. Tests and the start
 * example start it and point the app at it through the setting MailApiHostProvider.PREF_URL.
 */
package ru.pelraro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MailApiServer implements AutoCloseable {

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> pathParams;
        private final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body,
                Map<String, String> pathParams) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.pathParams = pathParams;
            String type = header("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : Collections.emptyMap();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        public final int code;
        public final String body;
        final byte[] bytes;
        final String contentType;

        public Reply(int code, String body) {
            this(code, body.getBytes(StandardCharsets.UTF_8), "application/json", body);
        }

        /** A binary answer, such as an image. */
        public Reply(int code, byte[] bytes, String contentType) {
            this(code, bytes, contentType, "");
        }

        private Reply(int code, byte[] bytes, String contentType, String body) {
            this.code = code;
            this.body = body;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> appStarts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> roomActions = new ConcurrentHashMap<>();

    private MailApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        handle("POST", "/api/v1/stat/app_start", request -> {
            appStarts.merge(String.valueOf(request.form.get("app_version")), 1, Integer::sum);
            return new Reply(200, "{\"status\":\"ok\"}");
        });
        handle("POST", "/api/v1/room/{room_id}/action", request -> {
            if (!isAuthorized(request)) {
                return unauthorized("token is not valid");
            }
            roomActions.computeIfAbsent(request.pathParams.get("room_id"), id -> new CopyOnWriteArrayList<>())
                    .add(request.form.get("action"));
            return new Reply(200, "{}");
        });
    }

    public static MailApiServer start() throws IOException {
        MailApiServer s = new MailApiServer();
        s.server.start();
        return s;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String method, String pathPattern, Handler handler) {
        handlers.put(method + " " + pathPattern, handler);
    }

    public Handler handler(String method, String pathPattern) {
        return handlers.get(method + " " + pathPattern);
    }

    public List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public void addAccessToken(String token) {
        tokens.add(token);
    }

    /**
     * Whether the request carries a known access token as "Bearer TOKEN".
     */
    public boolean isAuthorized(Request request) {
        String auth = request.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7));
    }

    public static Reply unauthorized(String reason) {
        return new Reply(401, "{\"type\":\"unauthorized\",\"fields\":{\"reason\":\"" + reason + "\"}}");
    }

    /** App starts counted per app version. */
    public Map<String, Integer> getAppStarts() {
        return new LinkedHashMap<>(appStarts);
    }

    /** The actions committed in a room, in order. */
    public List<String> getRoomActions(String roomId) {
        return new ArrayList<>(roomActions.getOrDefault(roomId, Collections.emptyList()));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> pathParams = new LinkedHashMap<>();
            Handler handler = find(exchange.getRequestMethod(), path, pathParams);
            Request request = new Request(exchange.getRequestMethod(), path, parse(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), body, pathParams);
            requests.add(request);
            reply = handler == null ? new Reply(404, "{\"error\":\"not found\"}") : handler.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] out = reply.bytes;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Handler find(String method, String path, Map<String, String> pathParams) {
        String[] segments = path.split("/");
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String[] pattern = key[1].split("/");
            if (!key[0].equals(method) || pattern.length != segments.length) {
                continue;
            }
            Map<String, String> found = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    found.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                pathParams.putAll(found);
                return e.getValue();
            }
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }
}
