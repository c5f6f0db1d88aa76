/*
 * Opens an HTTP connection to the parameters' uri, applies one timeout to both connecting and
 * reading, and returns the body stream, which the caller then owns and must close.
 */
package ru.pelraro.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image by its url over HTTP. An answer other than 2xx fails the load.
 */
public class HttpImageDownloader implements ImageDownloader {

    private final int timeoutMs;

    public HttpImageDownloader(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public InputStream download(ImageParameters parameters) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(parameters.getUri()).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // This call sends the request, so the timeouts must be set before it. Integer division by
        // 100 keeps only the status class: 204 passes, while 304 and 404 disconnect and throw.
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + parameters.getUri());
        }
        return connection.getInputStream();
    }
}
