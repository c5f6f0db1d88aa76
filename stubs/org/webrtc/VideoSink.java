// Stand-in for the WebRTC library's VideoSink (org.webrtc is not served; no frames flow here).
package org.webrtc;

public interface VideoSink {
}
