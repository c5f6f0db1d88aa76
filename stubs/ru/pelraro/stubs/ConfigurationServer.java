package ru.pelraro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the configuration server. It serves the OMICRON configuration it holds at
 * GET /omicron (304 when the request's config_v is the held one's "config_v") and each RB slot's
 * at GET /rb?slot=. Listens on 127.0.0.1; the app finds it through the "config_api_url" setting.
 */
public class ConfigurationServer {

    private final HttpServer server;
    private volatile String omicron = "{}";
    private final Map<String, String> slots = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public ConfigurationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setOmicron(String json) {
        omicron = json;
    }

    public void setRbSlot(String slot, String json) {
        slots.put(slot, json);
    }

    /** Path and query of each request served so far. */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().getPath() + "?" + query);
        Map<String, String> params = new ConcurrentHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String body = null;
        int code = 404;
        switch (exchange.getRequestURI().getPath()) {
            case "/omicron":
                String held = omicron;
                String version;
                try {
                    version = new JSONObject(held).optString("config_v", null);
                } catch (JSONException e) {
                    version = null;
                }
                if (version != null && version.equals(params.get("config_v"))) {
                    code = 304;
                } else {
                    code = 200;
                    body = held;
                }
                break;
            case "/rb":
                body = slots.get(params.get("slot"));
                code = body != null ? 200 : 404;
                break;
            default:
                break;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
