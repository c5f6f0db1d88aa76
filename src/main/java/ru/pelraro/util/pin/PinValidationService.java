package ru.pelraro.util.pin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.my.mail.R;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.settings.pin.PinValidateActivity;
import ru.pelraro.ui.fragments.settings.pin.ProtectionSettingsActivity;
import ru.pelraro.utils.SdkUtils;

/**
 * Asks for the PIN when the app comes back to the foreground after the lock timeout: it follows
 * the app's activities, notes when the last one leaves, and opens PinValidateActivity over the
 * first one started after the timeout. The lock stays until the PIN is accepted ({@link #resetTimeout}).
 * It also keeps screenshots off each screen unless they are allowed.
 */
public class PinValidationService implements Application.ActivityLifecycleCallbacks {

    private static final String KEY_LAST_ACTIVE = "pin_last_active_time";

    private final Context context;
    private int startedActivities;
    private boolean locked;
    private boolean changingConfigurations;

    public PinValidationService(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The app counts as used just now: the timeout starts again and an open lock is lifted. */
    public void resetTimeout() {
        locked = false;
        saveLastActiveTime();
    }

    public static PinExpiredTimeout getPinExpiredTimeout(Context context) {
        String value = CommonDataManager.from(context.getApplicationContext()).getPinStorage().getTimeoutPin();
        return value == null ? PinExpiredTimeout.IMMEDIATELY : PinExpiredTimeout.valueOf(value);
    }

    private boolean isTimeoutExpired() {
        long lastActive = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_ACTIVE, 0);
        return System.currentTimeMillis() - lastActive >= getPinExpiredTimeout(context).getMillis();
    }

    private void saveLastActiveTime() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SdkUtils.setScreenSecure(activity, !ProtectionSettingsActivity.isScreenshotsAllowed(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean opened = startedActivities++ == 0 && !changingConfigurations;
        changingConfigurations = false;
        if (activity instanceof PinValidateActivity) {
            return;
        }
        if (locked || opened && CommonDataManager.from(context).isPinEnabled() && isTimeoutExpired()) {
            locked = true;
            activity.startActivity(new Intent(activity, PinValidateActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedActivities == 0 && !locked) {
            saveLastActiveTime();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** The lock timeouts offered in the protection settings; the names are the stored values. */
    public enum PinExpiredTimeout {
        IMMEDIATELY(0, R.string.pin_timeout_immediately),
        ONE_MINUTE(60_000L, R.string.pin_timeout_one_minute),
        FIVE_MINUTES(5 * 60_000L, R.string.pin_timeout_five_minutes),
        FIFTEEN_MINUTES(15 * 60_000L, R.string.pin_timeout_fifteen_minutes),
        ONE_HOUR(60 * 60_000L, R.string.pin_timeout_one_hour);

        private final long millis;
        private final int summaryResId;

        PinExpiredTimeout(long millis, int summaryResId) {
            this.millis = millis;
            this.summaryResId = summaryResId;
        }

        public long getMillis() {
            return millis;
        }

        public String getSummary(Context context) {
            return context.getString(summaryResId);
        }
    }
}
