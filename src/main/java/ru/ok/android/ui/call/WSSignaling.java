/*
 * Keeps a WebSocket signaling connection open for a call and reconnects it after drops, as a
 * Signaling.Transport. Socket work (Connect, Disconnect, send) runs on the supplied executor.
 * Reconnect and server-ping timers are messages on a Handler bound to the looper of the
 * constructing thread. OkHttp callbacks feed the handleWebSocket* methods, which answer pings,
 * pass JSON messages to the registered Listener, and schedule a reconnect when the current socket
 * closes or fails. connect gives up and disposes once no ping has arrived within timeoutMS, and
 * dispose blocks reconnection until restart clears released.
 */
package ru.ok.android.ui.call;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.webrtc.RTCExceptionHandler;
import ru.ok.android.webrtc.RTCLog;
import ru.ok.android.webrtc.RTCStatistics;
import ru.ok.android.webrtc.Signaling;
import ru.ok.android.webrtc.StatKeys;
import ru.ok.android.webrtc.utils.MiscHelper;

public class WSSignaling implements Signaling.Transport {

    public static final int CONNECT_TIMEOUT = 30000;
    public static final int RECONNECT_DELAY_MILLIS = 2000;
    public static final String TAG = "OKWSSignaling";

    public static final String URL_TYPE_ACCEPT = "accept";
    public static final String URL_TYPE_START = "start";
    public static final String URL_TYPE_JOIN = "join";
    public static final String URL_TYPE_RETRY = "retry";

    /**
     * Close code sent on every socket close issued by this class; it lies in the 3000–3999 range
     * that RFC 6455 leaves for libraries and applications.
     */
    private static final int CLOSE_SOCKET_CODE = 3000;

    /**
     * Handler message codes dispatched by handleMessage.
     */
    private static final int MSG_RECONNECT = 1;
    private static final int MSG_PING_FROM_SERVER_TIMEOUT = 2;

    private final Context appCtx;
    private final String name;
    private final Handler mainLoopHandler;
    private final OkHttpClient http;
    /**
     * Longest allowed gap, in elapsedRealtime milliseconds, between lastPingTime and a connect
     * attempt before connect stops retrying and disposes.
     */
    private final long timeoutMS;
    private final Runnable reconnectTimeoutAction;
    private final RTCStatistics stat;
    private final ExecutorService executor;
    private final RTCExceptionHandler exceptionHandler;
    private final RTCLog log;
    private final String appVersion;
    /**
     * When positive, a server-silence watchdog: if no message arrives for this many ms on a live
     * socket, the socket is closed and a reconnect is scheduled. Zero, as in the shorter
     * constructor, disables it.
     */
    private final long serverPingTimeoutMs;
    /**
     * socketLock guards socket and endpoint; releasedLock guards released and lastPingTime.
     */
    private final Object socketLock = new Object();
    private final Object releasedLock = new Object();
    private String endpoint;
    private String clientType;
    private Listener listener;
    private WebSocket socket;
    private boolean released;
    /**
     * elapsedRealtime of the last "ping" from the server, or of construction or restart. A value
     * of 0 would skip the timeout check in connect.
     */
    private long lastPingTime;

    /**
     * Appends the device and client query parameters shared by all endpoints, with no tgt
     * parameter.
     */
    public static String fillEndpointParams(Uri.Builder endpoint, String appVersion, String clientType) {
        return fillEndpointParams(endpoint, appVersion, clientType, null);
    }

    /**
     * Appends version=3, device as manufacturer/model, platform, clientType, appVersion and the
     * SDK level, then tgt only when it is non-null. The builder is modified in place before being
     * turned into a string.
     */
    public static String fillEndpointParams(Uri.Builder endpoint, String appVersion, String clientType, String tgt) {
        endpoint
                .appendQueryParameter("version", Integer.toString(3))
                .appendQueryParameter("device", Build.MANUFACTURER + "/" + Build.MODEL)
                .appendQueryParameter("platform", "ANDROID")
                .appendQueryParameter("clientType", clientType)
                .appendQueryParameter("appVersion", appVersion)
                .appendQueryParameter("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        if (tgt != null) {
            endpoint.appendQueryParameter("tgt", tgt);
        }

        return endpoint.build().toString();
    }

    @Deprecated
    public static String createEndpointUrl(
            String conversationId, String token, long userId, String url, String appVersion, Long callId, String clientType) {
        return createEndpointUrl(
                conversationId, token, userId, url, appVersion, callId, clientType, null);
    }

    /**
     * Builds a full signaling URL: userId, token and conversationId come first, peerId only when
     * callId is non-null, then the common parameters from fillEndpointParams.
     */
    public static String createEndpointUrl(
            String conversationId, String token, long userId, String url, String appVersion, Long callId, String clientType, String tgt) {
        final Uri.Builder endpointBuilder = Uri.parse(url).buildUpon()
                .appendQueryParameter("userId", String.valueOf(userId))
                .appendQueryParameter("token", token)
                .appendQueryParameter("conversationId", conversationId);
        if (callId != null) {
            endpointBuilder.appendQueryParameter("peerId", String.valueOf(callId));
        }

        return fillEndpointParams(endpointBuilder, appVersion, clientType, tgt);
    }

    /**
     * Rebuilds the query in the order returned by getQueryParameterNames and swaps only the token
     * value, e.g. "?userId=5&token=a&v=3" with token "b" gives "?userId=5&token=b&v=3".
     * getQueryParameter keeps only the first value of a repeated name, so repeated parameters
     * collapse to one.
     */
    public static String copyEndpointWithToken(String endpoint, String token) {
        final Uri uri = Uri.parse(endpoint);
        final Set<String> queryParameters = uri.getQueryParameterNames();
        final Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String parameter : queryParameters) {
            if ("token".equals(parameter)) {
                builder.appendQueryParameter(parameter, token);
            } else {
                builder.appendQueryParameter(parameter, uri.getQueryParameter(parameter));
            }
        }
        return builder.build().toString();
    }

    public WSSignaling(
            Context appCtx,
            String name,
            String endpoint,
            long timeoutMS,
            Runnable reconnectTimeoutAction,
            RTCStatistics stat,
            ExecutorService executor,
            RTCExceptionHandler exceptionHandler,
            RTCLog log,
            String appVersion,
            OkHttpClient http,
            String clientType) {
        this(appCtx, name, endpoint, timeoutMS, reconnectTimeoutAction,
                stat, executor, exceptionHandler, log, appVersion, http, 0, clientType);
    }

    /**
     * The Handler is built on Looper.myLooper(), so the calling thread must have a looper;
     * reconnect and ping-timeout messages run on that thread. connect("init") is called here, so
     * the first Connect is queued on the executor before the constructor returns.
     */
    public WSSignaling(
            Context appCtx,
            String name,
            String endpoint,
            long timeoutMS,
            Runnable reconnectTimeoutAction,
            RTCStatistics stat,
            ExecutorService executor,
            RTCExceptionHandler exceptionHandler,
            RTCLog log,
            String appVersion,
            OkHttpClient http,
            long serverPingTimeoutMs,
            String clientType
    ) {
        this.lastPingTime = time();
        this.appCtx = appCtx.getApplicationContext();
        this.name = name;
        this.endpoint = endpoint;
        this.timeoutMS = timeoutMS;
        this.reconnectTimeoutAction = reconnectTimeoutAction;
        this.stat = stat;
        this.executor = executor;
        this.exceptionHandler = exceptionHandler;
        this.log = log;
        this.appVersion = appVersion;
        this.http = http;
        this.serverPingTimeoutMs = serverPingTimeoutMs;
        this.mainLoopHandler = new Handler(Looper.myLooper(), it -> {
            handleMessage(it);
            return true;
        });

        connect("init");

        this.clientType = clientType;
    }

    public String getEndpoint() {
        synchronized (socketLock) {
            return endpoint;
        }
    }

    @Override
    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void send(final String message) {
        // Sending happens on the executor under socketLock. A message sent while no socket exists,
        // for example between a drop and the reconnect, is logged and dropped, not queued.
        executor.execute(() -> {
            synchronized (socketLock) {
                if (socket == null) {
                    warn("Socket is absent, waiting?");
                } else {
                    socket.send(message);
                    trace(" -> " + message);
                }
            }
        });
    }

    /**
     * Idempotent: only the first call after construction or restart clears pending handler
     * messages and queues a Disconnect. Later calls return once released is seen as true.
     */
    @Override
    public void dispose() {
        warn("transport.dispose");

        synchronized (releasedLock) {
            if (released) return;
            released = true;

            // Removing all messages cancels both a pending MSG_RECONNECT and the ping watchdog, so
            // no reconnect can fire after disposal.
            mainLoopHandler.removeCallbacksAndMessages(null);

            executor.execute(new Disconnect());
        }
    }

    /**
     * Replaces any tgt parameter with tgt=retry, then clears released and resets lastPingTime so
     * that connect is allowed again even after dispose. All of this runs on the executor.
     */
    public void restart(String endpoint) {
        stat.log(StatKeys.callSocketAction, "restart", null);
        executor.execute(() -> {
            final Uri uri = Uri.parse(endpoint);
            final String query = uri.getQuery();
            final Uri.Builder builder = uri.buildUpon();
            if (query != null) {
                // Removes the first tgt value from the raw query, e.g.
                // "userId=1&tgt=start&version=3" becomes "userId=1&version=3", and tgt=retry is
                // then appended.
                builder.encodedQuery(query.replaceFirst("&?tgt=[^&]+", ""));
            }
            builder.appendQueryParameter("tgt", URL_TYPE_RETRY);
            final String newEndpoint = builder.build().toString();

            warn("transport.restart");

            synchronized (socketLock) {
                this.endpoint = newEndpoint;
            }

            synchronized (releasedLock) {
                released = false;
                lastPingTime = time();
                // The new endpoint is stored under socketLock before connect queues Connect, so
                // Connect reads the rewritten URL.
                connect("restart");
            }
        });
    }

    /**
     * Called from the constructor, from restart and from MSG_RECONNECT. The timeout check uses
     * lastPingTime: with timeoutMS 30000, lastPingTime 100000 and now 131000, the gap of 31000
     * exceeds the limit, so the reconnect timeout action runs and the transport disposes instead
     * of connecting.
     */
    private void connect(String reason) {
        trace("connect, " + reason);
        if (serverPingTimeoutMs > 0) {
            // Cancels any armed watchdog so that it cannot close the socket that is about to be
            // opened.
            mainLoopHandler.removeMessages(MSG_PING_FROM_SERVER_TIMEOUT);
        }

        synchronized (releasedLock) {
            if (released) {
                warn("cant connect because released");
                return;
            }

            long t = time();
            if (lastPingTime != 0 && (t - lastPingTime) > timeoutMS) {
                stat.log(StatKeys.callSocketAction, "connect.timeout", null);
                error("not connecting, lastPongTime = " + lastPingTime + " time = " + t);
                if (reconnectTimeoutAction != null) {
                    reconnectTimeoutAction.run();
                }
                // dispose also locks releasedLock; Java monitors are reentrant, so calling it
                // while this thread holds the lock does not block. It sets released, which stops
                // later reconnect attempts.
                dispose(); // release all
                return;
            }

            stat.log(StatKeys.callSocketAction, "connect." + reason, null);
            executor.execute(new Connect());
        }
    }

    private long time() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Runs on the looper thread given to the Handler. Codes other than the two known ones are
     * ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECONNECT:
                connect("reconnect");
                break;
            case MSG_PING_FROM_SERVER_TIMEOUT:
                handleServerPingTimeout();
                break;
            default:
                new RuntimeException("unhandled message " + msg.what);
                break;
        }
    }

    /**
     * The server stayed silent longer than serverPingTimeoutMs. The current socket is closed and
     * cleared first, so late callbacks from it fail the identity check in the close and failure
     * handlers, and then the normal reconnect path runs.
     */
    private void handleServerPingTimeout() {
        warn("handleServerPingTimeout, timeout=" + serverPingTimeoutMs);

        synchronized (socketLock) {
            if (socket != null) {
                stat.log(StatKeys.callSocketAction, "ws.fail.signaling.ping.timeout", null);
                socket.close(CLOSE_SOCKET_CODE, "dispose");
                socket = null;
            }
        }

        handleDisconnected();
    }

    /**
     * Common path after losing the socket: it stops the watchdog, clears the socket and, unless
     * disposed, posts MSG_RECONNECT after RECONNECT_DELAY_MILLIS (2000 ms).
     */
    private void handleDisconnected() {
        warn("handleDisconnected");

        if (serverPingTimeoutMs > 0) {
            mainLoopHandler.removeMessages(MSG_PING_FROM_SERVER_TIMEOUT);
        }
        synchronized (socketLock) {
            socket = null;
        }

        synchronized (releasedLock) {
            if (!released) {
                mainLoopHandler.sendMessageDelayed(mainLoopHandler.obtainMessage(MSG_RECONNECT), RECONNECT_DELAY_MILLIS);
            }
        }
    }

    private void handleWebSocketOpen(WebSocket webSocket, Response response) {
        trace("handleWebSocketOpen");
        stat.log(StatKeys.callSocketAction, "connected", null);
        final Listener listener = this.listener;
        if (listener != null) {
            listener.onConnected();
        }
    }

    private void handleWebSocketMessage(WebSocket webSocket, String text) {
        trace(" <- " + text);

        // Every incoming message re-arms the watchdog, but only while a socket is present. A
        // message that arrives after the socket was cleared does not restart the timer.
        if (serverPingTimeoutMs > 0) {
            mainLoopHandler.removeMessages(MSG_PING_FROM_SERVER_TIMEOUT);
            synchronized (socketLock) {
                if (socket != null) {
                    mainLoopHandler.sendEmptyMessageDelayed(MSG_PING_FROM_SERVER_TIMEOUT, serverPingTimeoutMs);
                }
            }
        }

        // A plain "ping" is answered with "pong" and refreshes lastPingTime for the timeout check
        // in connect. It never reaches the listener.
        if (text.equals("ping")) {
            synchronized (releasedLock) {
                lastPingTime = time();
            }
            synchronized (socketLock) {
                if (socket != null) {
                    socket.send("pong");
                }
            }
            return;
        }

        try {
            final JSONObject json = new JSONObject(text);

            // optString with a null fallback yields null for a missing key, so the equals checks
            // below are written constant-first.
            String type = json.optString("type", null);
            String error = json.optString("error", null);
            if ("error".equals(type) && "conversation-ended".equals(error)) {
                // conversation has ended, dispose immediately
                dispose();
            }

            final Listener listener = this.listener;
            if (listener != null) {
                listener.onMessage(json);
            }

            // A connection notification that carries an endpoint replaces the stored URL, with
            // fresh client parameters and no tgt. The next Connect, for example after a drop, uses
            // it.
            final String notification = json.optString("notification", null);
            final String endpoint = json.optString("endpoint", null);
            if ("notification".equals(type) && "connection".equals(notification) && endpoint != null) {
                //update endpoint data
                synchronized (socketLock) {
                    this.endpoint = fillEndpointParams(Uri.parse(endpoint).buildUpon(),
                            appVersion, clientType, null);
                }
            }
        } catch (JSONException jse) {
            exceptionHandler.log(jse, "ws.signaling.json");
        }
    }

    private void handleWebSocketClosed(WebSocket webSocket, int code, String reason) {
        warn("handleWebSocketClosed, reason=" + reason);
        synchronized (socketLock) {
            // Callbacks from a socket that was already replaced or cleared are ignored, so a stale
            // socket cannot trigger a second reconnect.
            if (webSocket != socket) return;
        }
        handleDisconnected();
    }

    private void handleWebSocketFailure(WebSocket webSocket, Throwable t, Response response) {
        warn("handleWebSocketFailure");
        stat.log(StatKeys.callSocketAction, "fail.ws", null);
        synchronized (socketLock) {
            // Same stale-socket guard as in handleWebSocketClosed. The failure is still counted in
            // stats before the check.
            if (webSocket != socket) return;
        }
        handleDisconnected();
    }

    private void trace(String msg) {
        MiscHelper.log(TAG, msg, 0, log);
    }

    private void debug(String msg) {
        MiscHelper.log(TAG, msg, 1, log);
    }

    private void warn(String msg) {
        MiscHelper.log(TAG, msg, 2, log);
    }

    private void error(String msg) {
        MiscHelper.log(TAG, msg, 3, log);
    }

    /**
     * Runs on an executor thread at background priority and restores the thread's original
     * priority in finally, because the executor may reuse the thread.
     */
    private class Connect implements Runnable {
        @Override
        public void run() {
            final int threadPriority = Process.getThreadPriority(Process.myTid());
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                final OkHttpClient http = WSSignaling.this.http;
                // Holding socketLock while closing the old socket and creating the new one keeps
                // send and the callbacks' identity checks from seeing a half-swapped socket.
                synchronized (socketLock) {
                    // An existing socket is logged and closed here, then replaced by reference.
                    if (socket != null) {
                        warn("May be ERROR, socket is already with " +
                                socket.request().toString());
                        socket.close(CLOSE_SOCKET_CODE, "dispose");
                    }

                    debug("Connect to " + endpoint);

                    final Request req = new Request.Builder()
                            .url(endpoint)
                            .build();
                    // newWebSocket returns at once and connects asynchronously. The result arrives
                    // later through onOpen or onFailure on OkHttp threads.
                    socket = http.newWebSocket(req, new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            handleWebSocketOpen(webSocket, response);
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            handleWebSocketMessage(webSocket, text);
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            handleWebSocketClosed(webSocket, code, reason);
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            handleWebSocketFailure(webSocket, t, response);
                        }
                    });
                }
            } finally {
                Process.setThreadPriority(threadPriority);
            }
        }
    }

    /**
     * Queued by dispose. It closes and clears the socket so that the close callback fails the
     * identity check, and therefore no reconnect is scheduled.
     */
    private class Disconnect implements Runnable {
        @Override
        public void run() {
            synchronized (socketLock) {
                log.log(TAG, "transport.DISCONNECT");

                if (socket != null) {
                    stat.log(StatKeys.callSocketAction, "socket.disconnect", null);
                    socket.close(CLOSE_SOCKET_CODE, "dispose");
                    socket = null;
                }
            }
        }
    }
}
