/*
 * Typed reads over one JSONObject, where a missing or mistyped key gives a default instead of
 * throwing: false, 0, an empty string, an empty map or an empty list. Only obj can return null.
 * Nested sections come back as raw JSONObject from obj, or through a create function in objects.
 */
package ru.pelraro.mailapp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** One JSON object of the configuration; DTOConfiguration and its sections read their keys through it. */
class DTONode {
    private final JSONObject json;

    DTONode(JSONObject json) {
        // A null object is replaced by an empty one, so every read on such a node returns its
        // default.
        this.json = json != null ? json : new JSONObject();
    }

    boolean has(String key) {
        return json.has(key);
    }

    Boolean bool(String key) {
        return json.optBoolean(key, false);
    }

    Integer integer(String key) {
        return json.optInt(key, 0);
    }

    Long lng(String key) {
        return json.optLong(key, 0L);
    }

    String str(String key) {
        // A key that is absent or holds JSON null reads as the empty string.
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    JSONObject obj(String key) {
        return json.optJSONObject(key);
    }

    Map<String, String> map(String key) {
        // LinkedHashMap keeps the order in which object.keys() yields the names.
        Map<String, String> map = new LinkedHashMap<>();
        JSONObject object = json.optJSONObject(key);
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, object.optString(name));
            }
        }
        return map;
    }

    List<String> strings(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        // Checking for null in the loop condition makes a missing or non-array key give an empty
        // list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    List<Long> longs(String key) {
        List<Long> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that cannot be read as a number becomes 0.
            list.add(array.optLong(i));
        }
        return list;
    }

    <T> List<T> objects(String key, Function<JSONObject, T> create) {
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that is not an object reaches create as null.
            list.add(create.apply(array.optJSONObject(i)));
        }
        return list;
    }
}
