/*
 * Parses a JSON object with keys ok_id, name and error into a plain holder, and exposes that
 * parser as PARSER for JsonParser-based callers. Keys may come in any order. Unknown keys are
 * skipped. Absent keys keep their defaults: okId 0, name null, error null.
 */
package ru.ok.android.sdk.api.id;

import java.io.IOException;

import ru.ok.android.api.json.JsonParser;
import ru.ok.android.api.json.JsonReader;
import ru.ok.android.api.json.JsonTypeMismatchException;

public class InternalIdResponse {
    public static final JsonParser<InternalIdResponse> PARSER = InternalIdResponse::parse;

    public long okId;
    public String name;
    public String error;

    public InternalIdResponse(long okId, String name, String error) {
        this.okId = okId;
        this.name = name;
        this.error = error;
    }

    public static InternalIdResponse parse(JsonReader reader) throws IOException, JsonTypeMismatchException {
        String name = null;
        long okId = 0;
        String error = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.name()) {
                case "ok_id":
                    okId = reader.longValue();
                    break;
                case "name":
                    name = reader.stringValue();
                    break;
                case "error":
                    error = reader.stringValue();
                    break;
                // Skipping the value of an unrecognized key moves the reader past it, so the loop
                // lands on the next name instead of failing on an unread value.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return new InternalIdResponse(okId, name, error);
    }
}
