/*
 * Exposes one message's AMP body, sender, recipient and AMP settings to page script in a WebView,
 * and passes the page's content-loaded signal back to Java through AmpLoadingListener. Only
 * members marked @JavascriptInterface can be called from script.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.webkit.JavascriptInterface;

import ru.pelraro.config.Configuration;

public class AmpBridge {

    private final Configuration.AmpConfig ampConfig;
    private final String ampBody;
    private final String from;
    private final String to;
    private final AmpLoadingListener loadingListener;

    public AmpBridge(Configuration.AmpConfig ampConfig, String ampBody, String from, String to, AmpLoadingListener loadingListener) {
        this.ampConfig = ampConfig;
        this.ampBody = ampBody;
        this.from = from;
        this.to = to;
        this.loadingListener = loadingListener;
    }

    /**
     * The body, sender and recipient are fixed at construction, while every settings getter reads
     * ampConfig anew on each call.
     */
    @JavascriptInterface public String getIFrameSrc() {
        return ampConfig.getIFrameSrc();
    }
    @JavascriptInterface public String getCdnHost() {
        return ampConfig.getCdnHost();
    }
    @JavascriptInterface public String getProxyHost() {
        return ampConfig.getProxyHost();
    }
    @JavascriptInterface public boolean isDebug() {
        return ampConfig.isDebug();
    }
    @JavascriptInterface public int getTimeout() {
        return ampConfig.getTimeout();
    }
    @JavascriptInterface public String getAmpBody() {
        return ampBody;
    }
    @JavascriptInterface public String getFrom() {
        return from;
    }
    @JavascriptInterface public String getTo() {
        return to;
    }
    @JavascriptInterface public String getLogTag() {
        return ampConfig.getLogTag();
    }

    /**
     * Page script calls this on the WebView's JavaScript thread, not the main thread, so any UI
     * work done by the listener has to switch threads itself.
     */
    @JavascriptInterface public void onContentLoaded() {
        loadingListener.onLoaded();
    }

    public interface AmpLoadingListener {
        void onLoaded();
    }
}
