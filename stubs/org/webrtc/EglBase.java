// Stand-in for the WebRTC library's EglBase (org.webrtc is not served; no media is rendered here).
package org.webrtc;

public interface EglBase {
    /** The shared EGL context handle that renderers are initialised with. */
    interface Context {
    }
}
