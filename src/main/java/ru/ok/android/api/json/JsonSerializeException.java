package ru.ok.android.api.json;

/** A value could not be written. */
public class JsonSerializeException extends Exception {
    public JsonSerializeException(String message) {
        super(message);
    }
}
