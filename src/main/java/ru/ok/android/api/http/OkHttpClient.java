/*
 * Adapts an HttpRequest to OkHttp by copying its headers, attaching a form-encoded body for POST
 * or using GET otherwise, and executing the call through the Firebase performance wrapper. The
 * result carries the status, content length, headers and body stream; the same stream is passed as
 * both input and closeable, so closing the response closes the body.
 */
package ru.ok.android.api.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implementation of HttpClient over OkHttp 3 stack.
 */
public class OkHttpClient implements HttpClient {
    final okhttp3.OkHttpClient http;
    private final static MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    public OkHttpClient(okhttp3.OkHttpClient http) {
        this.http = http;
    }

    @Override
    public HttpResponse execute(HttpRequest httpRequest) throws IOException {
        Request.Builder builder = new Request.Builder().url(httpRequest.url);
        for (Map.Entry<String, String> entry : httpRequest.headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // A POST without a body is treated as a programming error and raises AssertionError before
        // any network call.
        if (httpRequest.method.equals("POST")) {
            if (httpRequest.body == null) {
                throw new AssertionError();
            }
            builder.post(RequestBody.create(CONTENT_TYPE, httpRequest.body));
        } else {
            builder.get();
        }
        Response response = FirebasePerfOkHttpClient.execute(http.newCall(builder.build()));
        int status = response.code();
        InputStream inputStream = response.body().byteStream();

        // Stays -1 when the header is absent, empty or not an integer such as "abc".
        int contentLength = -1;
        String contentLengthStr = response.header("content-length");
        if (contentLengthStr != null && !contentLengthStr.isEmpty()) {
            try {
                contentLength = Integer.parseInt(contentLengthStr);
            } catch (NumberFormatException ex) {
                // ignored
            }
        }

        Headers responseHeaders = response.headers();
        Map<String, String> headers = new HashMap<>();
        for (String name : responseHeaders.names()) {
            // Only one value per header name is kept in the map.
            headers.put(name, responseHeaders.get(name));
        }

        return new HttpResponse(status, contentLength, headers, inputStream, inputStream);
    }
}
