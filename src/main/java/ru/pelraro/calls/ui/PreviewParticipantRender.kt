/*
 * Shows one participant in a call preview, either as live video or as an avatar when the
 * participant has no video. The view inflates its own layout and takes an AvatarLoader from the
 * calls scope while it is being built. Each update() switches between the video frame and the
 * avatar. initRenderer lazily creates one texture-based renderer, which fills the frame.
 */
package ru.pelraro.calls.ui

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.R
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.march.internal.dependency.LocatorObtainer

class PreviewParticipantRender @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ParticipantRender(context, attrs, defStyleAttr) {

    private val avatarView: ImageView
    private val avatarLoader: AvatarLoader

    /**
     * The avatar view and loader are found here, once per view instance, so update() can use them.
     */
    init {
        inflate(context, R.layout.g, this)
        avatarView = findViewById(R.id.M)

        // The loader is resolved against the Application rather than this view's context.
        val callsScope = LocatorObtainer.obtain(context).getHolder(CallsScope::class.java)
        avatarLoader = callsScope.resolveFromApplication(context.applicationContext as Application, AvatarLoader::class.java)

    }

    override fun update() {
        super.update()
        // Nothing changes while no participant is set.
        participant?.let { participant ->
            if (!participant.hasVideo) {
                // GONE removes the video frame from layout so the avatar takes its place.
                renderFrame.visibility = GONE
                avatarView.visibility = VISIBLE
                avatarView.setBackgroundColor(resources.getColor(android.R.color.holo_blue_light))
                // The login and full name are passed to the loader, which fills the avatar over
                // the blue background.
                avatarLoader.loadAvatar(avatarView, participant.login, participant.fullName)
            } else {
                renderFrame.visibility = VISIBLE
                avatarView.visibility = GONE
            }
        }
    }

    override fun initRenderer(eglBaseContext: EglBase.Context) {
        // Guards against repeat calls, so at most one renderer is created and added to the frame.
        if (renderer == null) {
            renderer = TextureViewRenderer(context)
            renderer.init(eglBaseContext, null)
            // Two scaling types are given: the first is aspect-fill and the second aspect-fit.
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL, RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            renderFrame.addView(renderer, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
    }

}
