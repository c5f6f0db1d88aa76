/*
 * Wraps receiver calls in SafeRequest objects. Nothing runs until perform, which returns null or
 * the set default when the call throws.
 */
package ru.pelraro.utils.safeutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Context calls that may throw (a receiver registered twice or not at all), made safe.
 */
public class ContextUtil {

    private final Context context;

    private ContextUtil(Context context) {
        this.context = context;
    }

    public static ContextUtil from(Context context) {
        return new ContextUtil(context);
    }

    public SafeRequest<Intent> registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The result is the matching sticky broadcast, if any.
        return new SafeRequest<>(() -> context.registerReceiver(receiver, filter));
    }

    public SafeRequest<Void> unregisterReceiver(BroadcastReceiver receiver) {
        return new SafeRequest<>(() -> {
            // Void calls yield null on success and on failure alike.
            context.unregisterReceiver(receiver);
            return null;
        });
    }
}
