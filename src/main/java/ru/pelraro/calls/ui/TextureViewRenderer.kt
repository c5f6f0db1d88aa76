package ru.pelraro.calls.ui

import android.content.Context
import android.view.TextureView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.VideoSink

/**
 * A participant's video surface: the sink the conversation draws that participant's frames to once it
 * is initialised with the conversation's EGL context.
 */
class TextureViewRenderer(context: Context) : TextureView(context), VideoSink {
    private var eglContext: EglBase.Context? = null
    private var events: RendererCommon.RendererEvents? = null
    private var scalingTypes = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED to RendererCommon.ScalingType.SCALE_ASPECT_BALANCED

    fun init(eglContext: EglBase.Context?, events: RendererCommon.RendererEvents?) {
        this.eglContext = eglContext
        this.events = events
    }

    fun setScalingType(matchOrientation: RendererCommon.ScalingType, mismatchOrientation: RendererCommon.ScalingType) {
        scalingTypes = matchOrientation to mismatchOrientation
        requestLayout()
    }
}
