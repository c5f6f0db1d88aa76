// Stand-in for the calls SDK's Conversation (the SDK is not served). No media: it keeps the local
// media state and tells it to the signaling server, and turns the server's notifications into the
// CallParticipants list and EventListener events. It runs the first commit's WSSignaling as its
// transport; every callback is delivered on the main thread.
package ru.ok.android.externcalls.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import ru.ok.android.commons.util.function.Function;
import ru.ok.android.externcalls.sdk.events.EventListener;
import ru.ok.android.ui.call.WSSignaling;
import ru.ok.android.webrtc.HangupReason;
import ru.ok.android.webrtc.MutableMediaSettings;
import ru.ok.android.webrtc.RTCLog;
import ru.ok.android.webrtc.Signaling;
import ru.ok.android.webrtc.participant.CallParticipant;
import ru.ok.android.webrtc.participant.CallParticipants;

public class Conversation implements Signaling.Transport.Listener, CallParticipants.EventListener,
        CallParticipants.AudioEventListener {
    private static final String TAG = "ConversationStub";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CallParticipants callParticipants = new CallParticipants();
    private final Map<CallParticipant.ParticipantId, ConversationParticipant> wrapped = new HashMap<>();
    /**
     * Sinks are only stored here, never fed: unlike the SDK, no participant video is drawn into
     * them.
     */
    private final Map<ConversationParticipant, List<VideoSink>> renderers = new HashMap<>();
    private final MutableMediaSettings localMedia = new MutableMediaSettings();
    /**
     * An empty object with no EGL context behind it, unlike the SDK's, which video renderers
     * share.
     */
    private final EglBase.Context eglContext = new EglBase.Context() {
    };
    private final String opponentId;
    private final ConversationParticipant me;
    private final ConversationFactory.OnPrepared onPrepared;
    /**
     * Never called by this Conversation, so nothing here reports an error through it.
     */
    private final ConversationFactory.OnError onError;
    private EventListener listener;
    private WSSignaling transport;
    /**
     * Kept but never read, so participant priorities have no effect in this stub.
     */
    private Function<ConversationParticipant, Integer> priorities;
    private boolean prepared;
    private boolean connected;
    private boolean inited;
    private boolean released;
    private boolean muted;
    private boolean videoEnabled;
    private boolean audioGranted;
    private boolean videoGranted;
    private boolean uiStopped;
    private boolean frontCamera = true;

    Conversation(Context context, OkHttpClient http, String endpoint, String myId, String opponentId,
                 boolean video, String appVersion, String clientType, ConversationFactory.OnPrepared onPrepared,
                 ConversationFactory.OnError onError, EventListener listener) {
        this.opponentId = opponentId;
        this.me = new ConversationParticipant(myId, null, localMedia);
        this.videoEnabled = video;
        this.onPrepared = onPrepared;
        this.onError = onError;
        this.listener = listener;
        callParticipants.addEventListener(this);
        callParticipants.addAudioEventListener(this);
        RTCLog log = (tag, message) -> Log.d(tag, message);
        // WSSignaling binds to the looper of the thread that makes it: make it on the main thread.
        main.post(() -> {
            if (released) return;
            transport = new WSSignaling(context, "conversation", endpoint, WSSignaling.CONNECT_TIMEOUT,
                    () -> deliver(l -> l.onCallUnexpectedlyEnded()),
                    (key, value, extra) -> log.log(TAG, key + " " + value),
                    executor, (t, key) -> Log.w(TAG, key, t), log, appVersion, http, clientType);
            transport.registerListener(this);
        });
    }

    private interface Event {
        void send(EventListener l);
    }

    private void deliver(Event event) {
        main.post(() -> {
            EventListener l = listener;
            if (!released && l != null) event.send(l);
        });
    }

    // Signaling.Transport.Listener (OkHttp threads)

    @Override
    public void onConnected() {
    }

    @Override
    public void onMessage(JSONObject message) {
        main.post(() -> {
            if (!released) handle(message);
        });
    }

    private void handle(JSONObject message) {
        String type = message.optString("type");
        if ("error".equals(type)) {
            if ("conversation-ended".equals(message.optString("error"))) {
                deliver(l -> l.onCallEnded(HangupReason.ENDED));
            }
            return;
        }
        try {
            switch (message.optString("notification")) {
                case "connection":
                    for (int i = 0, n = message.getJSONArray("participants").length(); i < n; i++) {
                        update(message.getJSONArray("participants").getJSONObject(i));
                    }
                    if (!prepared) {
                        prepared = true;
                        main.post(() -> {
                            if (!released) onPrepared.onPrepared();
                        });
                        sendMedia();
                    }
                    reportConnected();
                    break;
                case "participant-joined":
                    update(message.getJSONObject("participant"));
                    reportConnected();
                    break;
                case "participant-added":
                    callParticipants.add(new CallParticipant.ParticipantId(message.getString("participantId")));
                    break;
                case "media-settings-changed":
                    callParticipants.add(new CallParticipant.ParticipantId(message.getString("participantId")),
                            MutableMediaSettings.fromJson(message.getJSONObject("mediaSettings")));
                    break;
                case "hungup":
                    callParticipants.remove(new CallParticipant.ParticipantId(message.getString("participantId")));
                    reportConnected();
                    break;
                case "invitation":
                    // another conversation calls this member: its listener may answer it (conversationId, callerId)
                    deliver(l -> l.onCustomData(message));
                    break;
                case "speaker-changed":
                    callParticipants.setTalkingParticipant(callParticipants.getParticipant(
                                    new CallParticipant.ParticipantId(message.getString("participantId"))),
                            message.optLong("audioLevel"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad notification " + message, e);
        }
    }

    private void update(JSONObject participant) throws JSONException {
        CallParticipant.ParticipantId id = new CallParticipant.ParticipantId(participant.getString("id"));
        CallParticipant p = callParticipants.addOrUpdate(id, Pair.create(id.id, id.id),
                MutableMediaSettings.fromJson(participant.getJSONObject("mediaSettings")));
        callParticipants.setConnectivity(p, true);
    }

    /** The media would connect once another participant is connected: onConnected then, once until none is left. */
    private void reportConnected() {
        boolean others = false;
        for (CallParticipant p : callParticipants.get()) {
            others |= p.isConnected() && !me.getExternalId().equals(p.participantId.id);
        }
        if (others && !connected) deliver(EventListener::onConnected);
        connected = others;
    }

    // CallParticipants listeners (main thread)

    private ConversationParticipant wrap(CallParticipant p) {
        ConversationParticipant w = wrapped.get(p.participantId);
        if (w == null) {
            if (me.getExternalId().equals(p.participantId.id)) {
                w = me;
                me.setCallParticipant(p);
            } else {
                w = new ConversationParticipant(p.participantId.id, p, null);
            }
            wrapped.put(p.participantId, w);
        }
        return w;
    }

    @Override
    public void onCallParticipantAdded(CallParticipant participant) {
        ConversationParticipant w = wrap(participant);
        deliver(l -> l.onParticipantAdded(w));
        if (w != me && w.getExternalId().equals(opponentId)) {
            deliver(EventListener::onOpponentRegistered);
        }
    }

    @Override
    public void onCallParticipantRemoved(CallParticipant participant) {
        ConversationParticipant w = wrap(participant);
        wrapped.remove(participant.participantId);
        deliver(l -> l.onParticipantRemoved(w));
    }

    @Override
    public void onCallParticipantChanged(CallParticipant participant, int bitMask) {
        ConversationParticipant w = wrap(participant);
        deliver(l -> l.onParticipantChanged(w));
        if ((bitMask & 2) != 0 && w != me) {
            deliver(EventListener::onOpponentMediaChanged);
        }
    }

    @Override
    public void onCallParticipantTalking(CallParticipant participant, long audioLevel) {
        ConversationParticipant w = wrap(participant);
        deliver(l -> l.onParticipantTalking(w));
    }

    // The SDK's surface

    private void sendMedia() {
        boolean audio = audioGranted && !muted;
        boolean video = videoGranted && videoEnabled && !uiStopped;
        // Screen sharing is always reported off, and audio and video follow only these flags, as
        // no device is opened.
        MutableMediaSettings now = new MutableMediaSettings(audio, video, false);
        boolean changed = localMedia.set(now);
        if (changed) deliver(EventListener::onLocalMediaChanged);
        if (transport != null && prepared) {
            try {
                transport.send(new JSONObject().put("command", "change-media-settings")
                        .put("mediaSettings", new JSONObject().put("audio", audio).put("video", video)
                                .put("screen", false)).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void init() {
        inited = true;
        sendMedia();
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void permissionsGranted(boolean audio, boolean video) {
        audioGranted = audio;
        videoGranted = video;
        sendMedia();
    }

    /** The app's wrapper hands its setMicrophoneEnabled value here: true turns the microphone on. */
    public void setMuted(boolean microphoneEnabled) {
        muted = !microphoneEnabled;
        sendMedia();
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        sendMedia();
    }

    /** The UI went away (e.g. the phone is at the ear): stop sending video until onUiStart. */
    public void onUiStop() {
        uiStopped = true;
        sendMedia();
    }

    public void onUiStart() {
        uiStopped = false;
        sendMedia();
    }

    /**
     * Only flips the flag and reports onCameraChanged; no camera is switched, as nothing captures
     * here.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
        deliver(EventListener::onCameraChanged);
    }

    public boolean isCapturingFromFrontCamera() {
        return frontCamera;
    }

    /** The app's wrapper hands its setMicrophoneMuted value here: true turns the microphone off. */
    public void setScreenOrientation(boolean muted) {
        this.muted = muted;
        sendMedia();
    }

    public void setParticipantPriorities(Function<ConversationParticipant, Integer> priorities) {
        this.priorities = priorities;
    }

    public void setRenderers(ConversationParticipant participant, List<VideoSink> sinks) {
        if (sinks == null || sinks.isEmpty()) {
            renderers.remove(participant);
        } else {
            renderers.put(participant, new ArrayList<>(sinks));
        }
    }

    public EglBase.Context getEglBaseContext() {
        return eglContext;
    }

    public ConversationParticipant getMe() {
        return me;
    }

    /** The called opponent, or for a joined room the first other member; null while there is none. */
    public ConversationParticipant getOpponent() {
        for (CallParticipant p : callParticipants.get()) {
            ConversationParticipant w = wrap(p);
            if (w != me && (opponentId == null || opponentId.equals(w.getExternalId()))) return w;
        }
        return null;
    }

    public ParticipantStore getParticipants() {
        return () -> {
            List<ConversationParticipant> list = new ArrayList<>();
            for (CallParticipant p : callParticipants.get()) list.add(wrap(p));
            return list;
        };
    }

    /** Invites another member (by external id) into the conversation. */
    public void addParticipant(String externalId) {
        if (transport == null || externalId == null) return;
        try {
            transport.send(new JSONObject().put("command", "add-participant").put("participantId", externalId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void hangup() {
        if (transport != null) transport.send("{\"command\":\"hangup\"}");
    }

    public void release() {
        if (released) return;
        released = true;
        listener = null;
        main.post(() -> {
            if (transport != null) transport.dispose();
            callParticipants.release();
            executor.shutdown();
        });
    }
}
