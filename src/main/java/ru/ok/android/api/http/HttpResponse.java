/*
 * Holds one HTTP response: its status, content length, headers, body stream, and the handle that
 * releases the exchange.
 */
package ru.ok.android.api.http;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Map;

public final class HttpResponse {
    public final int status;
    /** -1 when unknown. */
    public final int contentLength;
    public final Map<String, String> headers;
    public final InputStream inputStream;
    /** Closing it releases the exchange. */
    public final Closeable closeable;

    public HttpResponse(int status, int contentLength, Map<String, String> headers,
                        InputStream inputStream, Closeable closeable) {
        this.status = status;
        this.contentLength = contentLength;
        this.headers = headers;
        this.inputStream = inputStream;
        this.closeable = closeable;
    }

    /** A header by name, case-insensitive as HTTP header names are. */
    public String header(String name) {
        // A linear scan that skips null keys, so equalsIgnoreCase is never called on null. If two
        // names differ only in case, the first in the map's iteration order wins; a missing header
        // gives null, which ApiInvocationExceptions checks.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
