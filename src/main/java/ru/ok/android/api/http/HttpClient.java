/*
 * Sends one HttpRequest and returns its response, or throws IOException when the exchange fails.
 */
package ru.ok.android.api.http;

import java.io.IOException;

public interface HttpClient {
    HttpResponse execute(HttpRequest request) throws IOException;
}
