// Stand-in for the calls SDK's ConversationFactory (the SDK is not served). It starts conversations
// on the signaling server at the configuration store's base endpoint (a setting; the tests point
// it at SignalingServer on 127.0.0.1), authorised with the token provider's token.
package ru.ok.android.externcalls.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.UUID;

import okhttp3.OkHttpClient;
import ru.ok.android.externcalls.sdk.events.EventListener;
import ru.ok.android.sdk.api.ConfigurationStore;
import ru.ok.android.sdk.api.TokenProvider;
import ru.ok.android.ui.call.WSSignaling;

public class ConversationFactory {
    private static boolean debuggable;

    private final ConfigurationStore store;
    private final TokenProvider tokenProvider;
    private final Context context;
    private final String clientTag;
    private final OkHttpClient http;

    public interface OnPrepared {
        void onPrepared();
    }

    public interface OnError {
        void onError(Throwable error);
    }

    /** http may be null (a default client is made); log is unused (the stand-in logs to logcat). */
    public ConversationFactory(ConfigurationStore store, TokenProvider tokenProvider, Context context,
                               String clientTag, OkHttpClient http, Object log) {
        this.store = store;
        this.tokenProvider = tokenProvider;
        this.context = context.getApplicationContext();
        this.clientTag = clientTag;
        this.http = http != null ? http : new OkHttpClient();
    }

    public static void init(Context context) {
    }

    public static void setDebuggable(boolean value) {
        debuggable = value;
    }

    /** Answers conversation internalId; session is the answering member's id. */
    public Conversation answer(String internalId, String externalId, String session, Object unused, boolean video,
                               OnPrepared onPrepared, OnError onError, EventListener listener,
                               CapturedFrameInterceptor interceptor) {
        return start(internalId, session, externalId, null, video, WSSignaling.URL_TYPE_ACCEPT, onPrepared, onError,
                listener);
    }

    /**
     * Starts a new conversation with opponent: the signaling server invites the opponent, with the payload, on
     * each of its connections.
     */
    public Conversation call(String opponent, String me, OnPrepared onPrepared, OnError onError, boolean video,
                             EventListener listener, String payload, CapturedFrameInterceptor interceptor) {
        return start(UUID.randomUUID().toString(), me, opponent, payload, video, WSSignaling.URL_TYPE_START,
                onPrepared, onError, listener);
    }

    /** Joins the conversation that the join link names; name is the member's id (a guest's when null). */
    public Conversation joinByLink(String joinLink, String name, boolean video, OnPrepared onPrepared, OnError onError,
                                   EventListener listener, CapturedFrameInterceptor interceptor) {
        return start(joinLink, name != null ? name : "guest-" + UUID.randomUUID(), null, null, video,
                WSSignaling.URL_TYPE_JOIN, onPrepared, onError, listener);
    }

    public void reset() {
        http.connectionPool().evictAll();
    }

    private Conversation start(String conversationId, String myId, String opponentId, String payload, boolean video,
                               String tgt, OnPrepared onPrepared, OnError onError, EventListener listener) {
        String token = tokenProvider.getToken();
        Uri.Builder uri = Uri.parse(store.getBaseEndpoint()).buildUpon()
                .scheme(store.getBaseEndpoint().startsWith("https") ? "wss" : "ws")
                .appendPath("ws")
                .appendQueryParameter("conversationId", conversationId)
                .appendQueryParameter("externalId", myId)
                .appendQueryParameter("token", token == null ? "" : token)
                .appendQueryParameter("video", String.valueOf(video));
        if (WSSignaling.URL_TYPE_START.equals(tgt)) uri.appendQueryParameter("opponentId", opponentId).appendQueryParameter("payload", payload);
        String endpoint = WSSignaling.fillEndpointParams(uri, appVersion(), clientTag, tgt);
        Conversation conversation = new Conversation(context, http, endpoint, myId, opponentId, video, appVersion(),
                clientTag, onPrepared, onError, listener);
        if (token == null) {
            conversation.release();
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    onError.onError(new IllegalStateException("no token")));
        }
        return conversation;
    }

    private String appVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "0";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
