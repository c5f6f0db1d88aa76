package ru.ok.android.api.json;

import java.io.IOException;
import java.io.Reader;

/**
 * Streaming writer of request params and JSON values. At the top level a name starts a param and
 * the value after it is that param's value.
 */
public interface JsonWriter {
    void beginObject() throws IOException;

    void endObject() throws IOException;

    void beginArray() throws IOException;

    void endArray() throws IOException;

    JsonWriter name(String name) throws IOException;

    void value(String value) throws IOException;

    /** Writes a JSON null for a null value. */
    void nullableValue(String value) throws IOException;

    /** Writes already serialized JSON text as the value. */
    void jsonValue(String value) throws IOException;

    void jsonValue(Reader in) throws IOException;

    void comment(String comment) throws IOException;
}
