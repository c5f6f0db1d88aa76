// Stand-in for the WebRTC library's RendererCommon (org.webrtc is not served).
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /** Renderer callbacks; nothing renders in the stand-in, so none are sent. */
    public interface RendererEvents {
    }
}
