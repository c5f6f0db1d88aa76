/*
 * Turns a JSON value read from a reader into an org.json JSONObject, with one shared, stateless
 * parser returned on every call.
 */
package ru.ok.android.api.json.org;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.api.json.JsonParseException;
import ru.ok.android.api.json.JsonParser;

public final class OrgJsonParsers {

    private static final JsonParser<JSONObject> OBJECT_PARSER = reader -> {
        try {
            return new JSONObject(reader.jsonValue());
        } catch (JSONException e) {
            // Only the message of the JSONException is kept; its cause and stack are not carried
            // over.
            throw new JsonParseException(e.getMessage());
        }
    };

    private OrgJsonParsers() {
    }

    public static JsonParser<JSONObject> orgJsonObjectParser() {
        return OBJECT_PARSER;
    }
}
