/*
 * Turns the next value of a JsonReader into one object of type T.
 */
package ru.ok.android.api.json;

import java.io.IOException;

public interface JsonParser<T> {
    T parse(JsonReader reader) throws IOException, JsonParseException;
}
