package ru.ok.android.api.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpRequest {
    public final String url;
    public final String method;
    /** The body of a POST, null for a GET. */
    public final byte[] body;
    /** The API method, for logs. */
    public final String apiMethod;
    public final boolean lowPriority;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url, String method, byte[] body, String apiMethod, boolean lowPriority) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.apiMethod = apiMethod;
        this.lowPriority = lowPriority;
    }
}
