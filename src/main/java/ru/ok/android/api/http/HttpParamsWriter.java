/*
 * Receives a request's params through JsonWriter calls and turns each top-level param into a
 * string entry of a sorted map. At depth zero, name remembers the param name, and the next
 * top-level value stores the value under that name and clears it. Nested objects and arrays are
 * streamed into a Jackson generator over a StringWriter. When the outermost one closes, its JSON
 * text is stored as the value; depth counts how many structures are open.
 */
package ru.ok.android.api.http;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.TreeMap;

import ru.ok.android.api.core.VectorApiWriter;
import ru.ok.android.api.json.AbstractJsonWriter;
import ru.ok.android.api.json.JsonStateException;
import ru.ok.android.api.json.JsonWriter;

/**
 * Collects top-level params as strings: a string value as is, a vector joined with commas, an
 * object or array as its JSON text. A null value leaves the param out.
 */
final class HttpParamsWriter extends AbstractJsonWriter implements VectorApiWriter {
    private static final JsonFactory FACTORY = new JsonFactory();

    /**
     * Sorted by name, which the signature in HttpApiRequestBuilder depends on.
     */
    final TreeMap<String, String> params = new TreeMap<>();
    private String name;
    private int depth;
    private StringWriter text;
    private JsonGenerator generator;

    private void put(String value) {
        // Each top-level value must follow a name; because name is cleared after every value, a
        // second value without a new name fails here.
        if (name == null) {
            throw JsonStateException.nestingProblem("Value without a param name");
        }
        // A null value drops the param but still clears the name below.
        if (value != null) {
            params.put(name, value);
        }
        name = null;
    }

    private void begin() throws IOException {
        // Only the outermost begin creates the buffer and generator; inner ones reuse them. For
        // example, {"a":[1]} goes to depth 1 and then 2 on the same generator.
        if (depth++ == 0) {
            text = new StringWriter();
            generator = FACTORY.createGenerator(text);
        }
    }

    private void end() throws IOException {
        // When depth falls back to 0, closing the generator flushes it into text, and the whole
        // JSON text becomes the param value.
        if (--depth == 0) {
            generator.close();
            put(text.toString());
        }
    }

    @Override
    public void beginObject() throws IOException {
        begin();
        // begin runs first, so the generator exists before the first structure is written.
        generator.writeStartObject();
    }

    @Override
    public void endObject() throws IOException {
        // The closing token is written before end, so the text is complete when end stores it.
        generator.writeEndObject();
        end();
    }

    @Override
    public void beginArray() throws IOException {
        begin();
        generator.writeStartArray();
    }

    @Override
    public void endArray() throws IOException {
        generator.writeEndArray();
        end();
    }

    @Override
    public JsonWriter name(String name) throws IOException {
        // At the top level a name is the param name; inside a structure it is a JSON field name.
        if (depth == 0) {
            this.name = name;
        } else {
            generator.writeFieldName(name);
        }
        return this;
    }

    @Override
    public void value(String value) throws IOException {
        if (depth == 0) {
            put(value);
        } else {
            generator.writeString(value);
        }
    }

    @Override
    public void nullableValue(String value) throws IOException {
        if (depth == 0) {
            put(value);
        } else {
            // Inside a structure, the base class writes a null as raw JSON null through jsonValue.
            super.nullableValue(value);
        }
    }

    @Override
    public void jsonValue(String value) throws IOException {
        if (depth == 0) {
            put(value);
        } else {
            // The text is inserted as is, neither quoted nor checked.
            generator.writeRawValue(value);
        }
    }

    @Override
    public void jsonValue(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int n;
        // Reads the whole Reader into memory and stores it as one value; the Reader is not closed
        // here.
        while ((n = in.read(buf)) >= 0) {
            sb.append(buf, 0, n);
        }
        jsonValue(sb.toString());
    }

    @Override
    public void vectorValue(Iterable<String> values) {
        try {
            // At the top level a vector becomes comma-joined text, so [a, b] gives a,b; an empty
            // list stores the empty string rather than dropping the param.
            if (depth == 0) {
                StringBuilder sb = new StringBuilder();
                for (String value : values) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(value);
                }
                put(sb.toString());
            } else {
                generator.writeStartArray();
                for (String value : values) {
                    generator.writeString(value);
                }
                generator.writeEndArray();
            }
        } catch (IOException e) {
            // vectorValue declares no checked exception, so an IOException from the generator is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Comments are dropped, since form params have no place for them.
     */
    @Override
    public void comment(String comment) {
    }
}
