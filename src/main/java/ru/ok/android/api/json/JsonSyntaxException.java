package ru.ok.android.api.json;

import java.io.IOException;

/** The input is not well-formed JSON. */
public class JsonSyntaxException extends IOException {
    public JsonSyntaxException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
