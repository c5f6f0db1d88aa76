/*
 * Applies a JsonParser to every element of a JSON array.
 */
package ru.ok.android.api.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JsonParsers {

    private JsonParsers() {
    }

    public static <T> List<T> parseList(JsonReader reader, JsonParser<? extends T> parser)
            throws IOException, JsonParseException {
        List<T> result = new ArrayList<>();
        reader.beginArray();
        // The parser must consume each element in full, or hasNext sees what is left of it; an
        // empty array gives an empty list.
        while (reader.hasNext()) {
            result.add(parser.parse(reader));
        }
        reader.endArray();
        return result;
    }
}
