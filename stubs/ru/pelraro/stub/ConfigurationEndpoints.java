/*
 * Stand-in for the configuration server's endpoints, added to a MailApiServer: GET /omicron serves the OMICRON
 * configuration that a test gives (304 when the request's config_v is the held one's "config_v"), GET /rb?slot=S each
 * RB slot's. The app finds them through the "config_api_url" setting (ConfigurationServerRequest.PREF_URL).
 */
package ru.pelraro.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationEndpoints {

    private volatile String omicron = "{}";
    private final Map<String, String> slots = new ConcurrentHashMap<>();

    private ConfigurationEndpoints(MailApiServer server) {
        server.handle("GET", "/omicron", request -> {
            String held = omicron;
            String version = new JSONObject(held).optString("config_v", null);
            return version != null && version.equals(request.query.get("config_v"))
                    ? new MailApiServer.Reply(304, "") : new MailApiServer.Reply(200, held);
        });
        server.handle("GET", "/rb", request -> {
            String slot = slots.get(request.query.get("slot"));
            return slot == null ? new MailApiServer.Reply(404, "") : new MailApiServer.Reply(200, slot);
        });
    }

    public static ConfigurationEndpoints install(MailApiServer server) {
        return new ConfigurationEndpoints(server);
    }

    public void setOmicron(String json) {
        omicron = json;
    }

    public void setRbSlot(String slot, String json) {
        slots.put(slot, json);
    }
}
