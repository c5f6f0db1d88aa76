/*
 * Keeps the failed-attempt count and the lock end in default SharedPreferences. The count is
 * stored under the lock-time key plus "_attempts", and the end time, in epoch millis, under the
 * key itself. ValidatePinFragment calls registerFailedAttempt and then isAttemptsOverflow on a
 * miss, and calls resetAttempts on success. This screen ignores typed input.
 */
package ru.pelraro.ui.fragments.settings.pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.my.mail.R;

/**
 * Shown instead of PIN entry after MAX_ATTEMPTS wrong PINs in a row: entry is locked for
 * LOCK_TIME_MS, the end of which is stored under the screen's lock-time key.
 */
public class ValidatePinOverflowErrorFragment extends PinFragmentBase {

    static final int MAX_ATTEMPTS = 5;
    static final long LOCK_TIME_MS = 5 * 60 * 1000L;

    public static ValidatePinOverflowErrorFragment newInstance() {
        return new ValidatePinOverflowErrorFragment();
    }

    /**
     * A missing key reads as 0, so a screen that was never locked is not in overflow. The lock
     * ends by itself once the clock passes the stored time.
     */
    public static boolean isAttemptsOverflow(Context context, String lockTimeKey) {
        return System.currentTimeMillis() < prefs(context).getLong(lockTimeKey, 0);
    }

    static void registerFailedAttempt(Context context, String lockTimeKey) {
        SharedPreferences prefs = prefs(context);
        int attempts = prefs.getInt(lockTimeKey + "_attempts", 0) + 1;
        // For example, with 4 stored, a fifth failure sets the lock end to now + 300000 ms and
        // zeroes the count, giving five fresh tries after the lock. apply updates the in-memory
        // values at once, so the overflow check that follows sees the change.
        if (attempts >= MAX_ATTEMPTS) {
            prefs.edit().putLong(lockTimeKey, System.currentTimeMillis() + LOCK_TIME_MS)
                    .putInt(lockTimeKey + "_attempts", 0).apply();
        } else {
            prefs.edit().putInt(lockTimeKey + "_attempts", attempts).apply();
        }
    }

    static void resetAttempts(Context context, String lockTimeKey) {
        // A success clears both values, so earlier misses do not carry over.
        prefs(context).edit().remove(lockTimeKey).remove(lockTimeKey + "_attempts").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showTitleError(R.string.pin_attempts_overflow);
        setErrorVisibility(View.INVISIBLE);
    }

    @Override
    public void onPinEntered(PinCode pin) {
        // Entry stays locked until the lock time has passed (see PinBaseActivity.refreshState).
    }

    @Override
    public String getFragmentTag() {
        return "VALIDATE_PIN_OVERFLOW_ERROR_FRAGMENT";
    }
}
