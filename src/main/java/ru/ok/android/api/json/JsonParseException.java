package ru.ok.android.api.json;

/** Well-formed JSON that does not have the expected shape. */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }
}
