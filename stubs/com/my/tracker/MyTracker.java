/*
 * Stand-in for the tracker SDK (com.my.tracker, not served): keeps each event in memory, in order, instead of
 * sending it. Tests read them through getEvents().
 */
package com.my.tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MyTracker {

    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private MyTracker() {
    }

    public static synchronized void trackEvent(String name, Map<String, String> params) {
        events.add(new Event(name, params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params)));
    }

    /**
     * Only records a "purchase" event whose copied params gain both JSON texts and the signature
     * (a null signature gives "null").
     */
    public static void trackPurchaseEvent(JSONObject skuDetails, JSONObject purchaseData, String dataSignature,
                                          Map<String, String> params) {
        Map<String, String> values = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        values.put("sku_details", skuDetails.toString());
        values.put("purchase_data", purchaseData.toString());
        values.put("signature", String.valueOf(dataSignature));
        trackEvent("purchase", values);
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
