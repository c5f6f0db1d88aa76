package ru.ok.android.api.json;

import java.io.Closeable;
import java.io.IOException;

/**
 * Pull reader over one JSON document. Each value method consumes the next value and throws
 * JsonTypeMismatchException when it has another type.
 */
public interface JsonReader extends Closeable {
    void beginObject() throws IOException, JsonTypeMismatchException;

    void endObject() throws IOException, JsonTypeMismatchException;

    void beginArray() throws IOException, JsonTypeMismatchException;

    void endArray() throws IOException, JsonTypeMismatchException;

    /** True while the current object or array has another element. */
    boolean hasNext() throws IOException;

    String name() throws IOException, JsonTypeMismatchException;

    void skipValue() throws IOException, JsonTypeMismatchException;

    int intValue() throws IOException, JsonTypeMismatchException;

    long longValue() throws IOException, JsonTypeMismatchException;

    /** A string, number or boolean as text; null for a JSON null. */
    String stringValue() throws IOException, JsonTypeMismatchException;

    /** The next value, whatever its type, as JSON text. */
    String jsonValue() throws IOException, JsonTypeMismatchException;
}
