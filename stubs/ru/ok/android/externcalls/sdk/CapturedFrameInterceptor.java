// Stand-in for the calls SDK's CapturedFrameInterceptor (the SDK is not served; no frames are
// captured, so it is never invoked).
package ru.ok.android.externcalls.sdk;

public interface CapturedFrameInterceptor {
    Object intercept(Object frame);
}
