// Stand-in for the OK API server that the caller-ID engine talks to (not reachable here): an HTTP
// server on 127.0.0.1 (port 0 = any free port) that logs in with a token, checks sessions and
// signatures, and answers phone.getPhoneList / phone.getCategoryMapping and the list file from the
// data put into it. The app reaches it through the endpoint setting (CallerIdentificationSdkImpl's
// configuration store); tests and the start example start it.
package ru.ok.android.sdk.api.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

public final class OkApiServer implements AutoCloseable {
    public static final int ERROR_UNKNOWN_METHOD = 3;
    public static final int ERROR_PARAM = 100;
    public static final int ERROR_SESSION_EXPIRED = 102;
    public static final int ERROR_SIGNATURE = 104;

    private final HttpServer server;
    /** session key -> session secret */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** API methods called, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Tokens that logins were made with. */
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());

    private final Map<Integer, String> categories = new TreeMap<>();
    private final Map<Long, Integer> blacklist = new TreeMap<>();
    private final Map<Long, String[]> whitelist = new TreeMap<>();
    private volatile int marker = 1;

    public OkApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/list", this::handleList);
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void putCategory(int id, String name) {
        categories.put(id, name);
        marker++;
    }

    public synchronized void putBlacklisted(long number, int category) {
        blacklist.put(number, category);
        marker++;
    }

    public synchronized void putWhitelisted(long number, String name, int category) {
        whitelist.put(number, new String[]{name, Integer.toString(category)});
        marker++;
    }

    /** Ends every session, as the server does when they time out. */
    public void expireSessions() {
        sessions.clear();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        calls.add(method);
        TreeMap<String, String> params = new TreeMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        try {
            JSONObject answer;
            if (method.equals("auth.loginByToken")) {
                answer = login(params);
            } else {
                checkSession(params);
                switch (method) {
                    case "phone.getPhoneList":
                        answer = phoneList(params);
                        break;
                    case "phone.getCategoryMapping":
                        answer = categoryMapping();
                        break;
                    default:
                        throw new ApiError(ERROR_UNKNOWN_METHOD, "Unknown method " + method);
                }
            }
            send(exchange, 200, null, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            send(exchange, 200, Integer.toString(e.code), error(e).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, null, new byte[0]);
        }
    }

    private JSONObject login(Map<String, String> params) throws ApiError, JSONException {
        String appKey = params.get("application_key");
        String token = params.get("token");
        if (appKey == null || appKey.isEmpty() || token == null || token.isEmpty()) {
            throw new ApiError(ERROR_PARAM, "application_key and token are required");
        }
        // Any non-empty application key and token are accepted and neither value is checked
        // further, whereas the real server rejects an unknown application or token.
        tokens.add(token);
        String key = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString().replace("-", "");
        // A session stays valid until expireSessions or close is called. Nothing here times it out
        // as the real server does.
        sessions.put(key, secret);
        return new JSONObject().put("session_key", key).put("session_secret_key", secret);
    }

    private void checkSession(TreeMap<String, String> params) throws ApiError {
        String secret = params.get("session_key") == null ? null : sessions.get(params.get("session_key"));
        if (secret == null) {
            throw new ApiError(ERROR_SESSION_EXPIRED, "Session expired");
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("sig")) {
                signed.append(param.getKey()).append('=').append(param.getValue());
            }
        }
        if (!md5(signed.append(secret).toString()).equals(params.get("sig"))) {
            throw new ApiError(ERROR_SIGNATURE, "Bad signature");
        }
    }

    private synchronized JSONObject phoneList(Map<String, String> params) throws JSONException {
        JSONObject answer = new JSONObject()
                .put("currentMarker", marker)
                .put("diff", false)
                .put("fullDataLink", getEndpoint() + "/files/list");
        if (params.containsKey("country")) {
            answer.put("country", params.get("country"));
        }
        if (params.containsKey("areaCode")) {
            answer.put("areaCode", Integer.parseInt(params.get("areaCode")));
        }
        return answer;
    }

    private synchronized JSONObject categoryMapping() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> category : categories.entrySet()) {
            list.put(new JSONObject().put("id", category.getKey()).put("name", category.getValue()));
        }
        return new JSONObject().put("categories", list);
    }

    /** The list file: deflated blacklist (count, then number and category each), then whitelist
     *  (count, then number, name length byte, UTF-8 name and category each). */
    private void handleList(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        synchronized (this) {
            try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes))) {
                out.writeInt(blacklist.size());
                for (Map.Entry<Long, Integer> entry : blacklist.entrySet()) {
                    out.writeLong(entry.getKey());
                    out.writeByte(entry.getValue());
                }
                out.writeInt(whitelist.size());
                for (Map.Entry<Long, String[]> entry : whitelist.entrySet()) {
                    byte[] name = entry.getValue()[0].getBytes(StandardCharsets.UTF_8);
                    out.writeLong(entry.getKey());
                    out.writeByte(name.length);
                    out.write(name);
                    out.writeByte(Integer.parseInt(entry.getValue()[1]));
                }
            }
        }
        send(exchange, 200, null, bytes.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String invocationError, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (invocationError != null) {
            exchange.getResponseHeaders().set("Invocation-Error", invocationError);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(ApiError e) {
        try {
            return new JSONObject().put("error_code", e.code).put("error_msg", e.getMessage()).toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
