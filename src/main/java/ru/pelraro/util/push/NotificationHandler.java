package ru.pelraro.util.push;

import android.content.Context;

/**
 * Redraws the app's shown notifications, e.g. after the PIN makes their content secret. This build
 * posts no mail notifications, so there is nothing to redraw yet.
 */
public class NotificationHandler {

    private NotificationHandler() {
    }

    public static NotificationHandler from(Context context) {
        return new NotificationHandler();
    }

    public void refreshNotification() {
    }
}
