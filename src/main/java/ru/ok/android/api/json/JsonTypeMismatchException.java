/*
 * Builds the message from both arguments, e.g. ("object", 5) gives "Expected object but was 5".
 */
package ru.ok.android.api.json;

public class JsonTypeMismatchException extends JsonParseException {
    public JsonTypeMismatchException(String expected, Object found) {
        super("Expected " + expected + " but was " + found);
    }
}
