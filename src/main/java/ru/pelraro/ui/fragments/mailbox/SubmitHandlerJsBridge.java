/*
 * JavaScript-callable bridge for form submission in a WebView. A script reports a prevented
 * submit, which is forwarded to the listener on the main thread. A script can also ask whether
 * submitting forms is enabled, and the answer is read from the app configuration.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.utils.Locator;

public class SubmitHandlerJsBridge {

    public static final String JS_CLASS_NAME = "SubmitHandlerJsBridge";

    private final SubmitHandlerListener mSubmitHandlerListener;

    private final Context mAppContext;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public SubmitHandlerJsBridge(SubmitHandlerListener submitHandlerListener, Context context) {
        mSubmitHandlerListener = submitHandlerListener;
        mAppContext = context;
    }

    @JavascriptInterface
    public void onFormSubmitPrevented() {
        // JavaScript interface methods are called off the main thread, so the listener call is
        // posted to the main looper before any UI work.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mSubmitHandlerListener.onSubmitPrevented();
            }
        });
    }

    @JavascriptInterface
    public boolean isSubmitFormEnabled() {
        // The configuration is read again on every call and returned synchronously to the script,
        // so the script always sees the current value.
        return Locator.from(mAppContext).locate(ConfigurationRepository.class).getConfiguration().isSubmitFormEnabled();
    }
}
