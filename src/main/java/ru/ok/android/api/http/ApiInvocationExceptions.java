package ru.ok.android.api.http;

import java.io.IOException;

import ru.ok.android.api.core.ApiInvocationException;
import ru.ok.android.api.json.JsonParseException;
import ru.ok.android.api.json.JsonParser;
import ru.ok.android.api.json.JsonReader;
import ru.ok.android.api.json.JsonReaderJackson;

/**
 * The server marks an error answer with the Invocation-Error header (its error code); only then is
 * the body read, as the error.
 */
final class ApiInvocationExceptions {
    static final String HEADER = "Invocation-Error";

    private ApiInvocationExceptions() {
    }

    static void throwIfPresent(HttpResponse response, boolean debugReadString,
                               JsonParser<? extends ApiInvocationException> failParser)
            throws IOException, JsonParseException, ApiInvocationException {
        if (response.header(HEADER) == null) {
            return;
        }
        ApiInvocationException exception;
        // The error body is small, so it is read the same way with or without debugReadString.
        try (JsonReader reader = JsonReaderJackson.create(response.inputStream)) {
            exception = failParser.parse(reader);
        }
        throw exception;
    }
}
