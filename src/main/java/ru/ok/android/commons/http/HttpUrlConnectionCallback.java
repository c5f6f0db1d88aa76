package ru.ok.android.commons.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Watches one HttpURLConnection exchange. */
public interface HttpUrlConnectionCallback {
    void preConnect(HttpURLConnection connection);

    void postConnect();

    /** May wrap the response stream; returns the stream to read. */
    InputStream interpretResponseStream(HttpURLConnection connection, InputStream in);

    void httpExchangeFailed(IOException e);
}
