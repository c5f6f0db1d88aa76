package ru.ok.android.api.json;

/** A writer or reader was called out of order (a name outside an object, an unbalanced end, ...). */
public class JsonStateException extends IllegalStateException {
    public JsonStateException(String message) {
        super(message);
    }

    public static JsonStateException nestingProblem(String message) {
        return new JsonStateException(message);
    }
}
