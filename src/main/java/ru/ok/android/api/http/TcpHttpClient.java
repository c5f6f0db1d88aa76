/*
 * Sends an HttpRequest over an HttpURLConnection instrumented by Firebase, with configurable
 * timeouts and optional callback hooks. execute sets headers, method and timeouts, then calls
 * preConnect, connects, writes any POST body, calls postConnect, reads the status and picks the
 * response stream. The returned response's closeable disconnects the connection; if an IOException
 * occurs first, execute notifies the callback, disconnects and rethrows. Setters return this so
 * they can be chained.
 */
package ru.ok.android.api.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import ru.ok.android.commons.http.HttpUrlConnectionCallback;

/**
 * Implementation of HttpClient over HttpURLConnection.
 */
public class TcpHttpClient implements HttpClient {
    /**
     * Both timeouts are in milliseconds and default to 0, which HttpURLConnection treats as no
     * timeout.
     */
    private int connectTimeout;
    private int readTimeout;
    /**
     * Optional; when null no hooks run, otherwise a callback is fetched from the provider for each
     * execute call.
     */
    private Provider<HttpUrlConnectionCallback> callbackProvider;

    public TcpHttpClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public TcpHttpClient setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public TcpHttpClient setHttpUrlConnectionCallbackProvider(Provider<HttpUrlConnectionCallback> provider) {
        this.callbackProvider = provider;
        return this;
    }

    /**
     * Turns an ArrayIndexOutOfBoundsException into IOException so callers, and the failure path in
     * execute, handle it like any other I/O error.
     */
    public static int getResponseCode(HttpURLConnection conn) throws IOException {
        try {
            // Some message contents, such as chunks, expose bugs in
            // HttpURLConnection.getResponseCode().
            return conn.getResponseCode();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException(e);
        }
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(request.url).openConnection());
        boolean post = request.method.equals("POST");
        HttpUrlConnectionCallback callback = callbackProvider == null ? null : callbackProvider.get();
        // Checked before any header is copied or any connection is made.
        if (post && request.body == null) {
            throw new AssertionError();
        }
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            conn.setRequestMethod(request.method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (post) {
                conn.setDoOutput(true);
                // improves memory economy, fails only over 2 GiB
                conn.setFixedLengthStreamingMode(request.body.length);
            }
            if (callback != null) {
                callback.preConnect(conn);
            }
            // Goes through connect so a host lookup failure reported as SecurityException surfaces
            // as UnknownHostException.
            connect(conn);
            if (post) {
                // accessing output stream implicitly starts connection
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(request.body);
                } finally {
                    out.close();
                }
            }
            if (callback != null) {
                callback.postConnect();
            }

            int status = getResponseCode(conn);
            int contentLength = conn.getContentLength();
            // For error statuses getInputStream throws, so the error stream is read instead and
            // such responses are returned like any other.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // getErrorStream can return null when there is no body; an empty stream is used so the
            // response always has one.
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            if (callback != null) {
                in = callback.interpretResponseStream(conn, in);
            }
            // Closing the response disconnects the whole connection rather than only the stream.
            Closeable closeable = new Disconnect(conn);

            HashMap<String, String> map = new HashMap<>();
            // getHeaderField returns the last value for a repeated name, so one value per name is
            // kept.
            for (String name : conn.getHeaderFields().keySet()) {
                map.put(name, conn.getHeaderField(name));
            }

            return new HttpResponse(status, contentLength, map, in, closeable);
        } catch (IOException ex) {
            if (callback != null) {
                callback.httpExchangeFailed(ex);
            }
            // HttpURLConnection automatically connects if reading the response message is attempted.
            conn.disconnect();
            throw ex;
        }
    }

    /**
     * A SecurityException whose cause is a GaiException, matched by class name in either package,
     * is rethrown as UnknownHostException; every other SecurityException is rethrown unchanged.
     */
    private static void connect(HttpURLConnection connection) throws IOException {
        try {
            connection.connect();
        } catch (SecurityException ex) {
            Throwable cause = ex.getCause();
            if (cause != null) {
                // on some platforms parsing the cause is needed...
                String causeClassName = cause.getClass().getName();
                if (causeClassName.equals("libcore.io.GaiException") || causeClassName.equals("android.system.GaiException")) {
                    throw new UnknownHostException();
                }
            }
            throw ex;
        }
    }

    /**
     * Closeable that ends the HttpURLConnection when the HttpResponse is closed.
     */
    private static class Disconnect implements Closeable {
        private final HttpURLConnection conn;

        public Disconnect(HttpURLConnection conn) {
            this.conn = conn;
        }

        @Override
        public void close() throws IOException {
            conn.disconnect();
        }
    }
}
