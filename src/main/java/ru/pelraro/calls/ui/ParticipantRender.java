package ru.pelraro.calls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import org.webrtc.EglBase;

import ru.pelraro.calls.model.MailConversationParticipant;

/**
 * A tile that shows one participant: {@link #renderFrame} holds the video renderer, which a subclass
 * creates in {@link #initRenderer}. Bind a participant, then {@link #update()} the tile.
 */
public abstract class ParticipantRender extends RelativeLayout {
    protected final RelativeLayout renderFrame;
    protected MailConversationParticipant participant;
    public TextureViewRenderer renderer;

    public ParticipantRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderFrame = new RelativeLayout(context);
        addView(renderFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(MailConversationParticipant participant, EglBase.Context eglBaseContext) {
        this.participant = participant;
        initRenderer(eglBaseContext);
    }

    /** Shows the bound participant's current state; a participant that is not connected is dimmed. */
    public void update() {
        if (participant != null) {
            setAlpha(participant.isConnected() ? 1f : 0.5f);
        }
    }

    public void setRendererRotation(float rotation) {
        if (renderer != null) {
            renderer.setRotation(rotation);
        }
    }

    public abstract void initRenderer(EglBase.Context eglBaseContext);
}
