/*
 * Adapts Jackson's streaming parser to the JsonReader interface. Every method goes through peek,
 * which pulls at most one token ahead into peeked. It then calls consume, which checks that
 * token's type and clears peeked, so the next call reads a fresh token. hasNext only peeks, so it
 * can be called any number of times without losing a token. Value methods then read the consumed
 * token's content from the parser, which still sits on it.
 */
package ru.ok.android.api.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/** JsonReader over a jackson-core streaming parser. */
public final class JsonReaderJackson implements JsonReader {

    private static final JsonFactory FACTORY = new JsonFactory();

    private final com.fasterxml.jackson.core.JsonParser parser;
    /** The token read ahead by peek() and not consumed yet. */
    private JsonToken peeked;

    private JsonReaderJackson(com.fasterxml.jackson.core.JsonParser parser) {
        this.parser = parser;
    }

    public static JsonReader create(String json) throws IOException {
        return new JsonReaderJackson(FACTORY.createParser(json));
    }

    public static JsonReader create(InputStream in) throws IOException {
        return new JsonReaderJackson(FACTORY.createParser(in));
    }

    private JsonToken peek() throws IOException {
        if (peeked == null) {
            try {
                // Jackson syntax errors are rethrown as JsonSyntaxException; other IOExceptions
                // pass through unchanged.
                peeked = parser.nextToken();
            } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return peeked;
    }

    private JsonToken consume(JsonToken expected, String name) throws IOException, JsonTypeMismatchException {
        JsonToken token = peek();
        // A null expected accepts any token, including end of input, and the caller checks the
        // token itself.
        if (expected != null && token != expected) {
            throw new JsonTypeMismatchException(name, token);
        }
        // peeked is cleared even when expected is null, so the token counts as read.
        peeked = null;
        return token;
    }

    @Override
    public void beginObject() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.START_OBJECT, "object");
    }

    @Override
    public void endObject() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.END_OBJECT, "end of object");
    }

    @Override
    public void beginArray() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.START_ARRAY, "array");
    }

    @Override
    public void endArray() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.END_ARRAY, "end of array");
    }

    @Override
    public boolean hasNext() throws IOException {
        JsonToken token = peek();
        // null means end of input. At the end of the current object or array there is no next
        // element, and the end token is left for endObject or endArray.
        return token != null && token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY;
    }

    @Override
    public String name() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.FIELD_NAME, "name");
        // After consume the parser still sits on the FIELD_NAME token, so currentName returns that
        // name.
        return parser.currentName();
    }

    @Override
    public void skipValue() throws IOException, JsonTypeMismatchException {
        JsonToken token = consume(null, "value");
        // A field name, an end token or end of input is not a value that can be skipped.
        if (token == null || token == JsonToken.FIELD_NAME || token.isStructEnd()) {
            throw new JsonTypeMismatchException("value", token);
        }
        // On a start token, skipChildren moves to the matching end and so skips the whole object
        // or array; on a scalar it does nothing, since consume already took the token.
        parser.skipChildren();
    }

    @Override
    public int intValue() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.VALUE_NUMBER_INT, "int");
        // Jackson throws for an integer outside int range, such as 3000000000; longValue reads
        // such numbers.
        return parser.getIntValue();
    }

    @Override
    public long longValue() throws IOException, JsonTypeMismatchException {
        consume(JsonToken.VALUE_NUMBER_INT, "long");
        return parser.getLongValue();
    }

    @Override
    public String stringValue() throws IOException, JsonTypeMismatchException {
        JsonToken token = consume(null, "string");
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        // VALUE_NULL was handled above, so only strings, numbers and true or false reach getText,
        // which returns 12 or true as text.
        if (token == null || !token.isScalarValue()) {
            throw new JsonTypeMismatchException("string", token);
        }
        return parser.getText();
    }

    @Override
    public String jsonValue() throws IOException, JsonTypeMismatchException {
        JsonToken token = consume(null, "value");
        if (token == null || token == JsonToken.FIELD_NAME || token.isStructEnd()) {
            throw new JsonTypeMismatchException("value", token);
        }
        StringWriter out = new StringWriter();
        try (JsonGenerator generator = FACTORY.createGenerator(out)) {
            // copyCurrentStructure writes the current token and, for an object or array,
            // everything up to its matching end, leaving the parser on that end so the next peek
            // moves past it.
            generator.copyCurrentStructure(parser);
        }
        return out.toString();
    }

    @Override
    public void close() throws IOException {
        parser.close();
    }
}
