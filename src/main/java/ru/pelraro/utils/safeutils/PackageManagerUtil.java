/*
 * Each method wraps one PackageManager call in a SafeRequest that runs only on perform. The caller
 * picks the value returned when the call throws, such as an empty list or a state, and can perform
 * the same request again.
 */
package ru.pelraro.utils.safeutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * PackageManager calls that may throw (the package manager has died, a component is unknown),
 * made safe.
 */
public class PackageManagerUtil {

    private final Context context;

    private PackageManagerUtil(Context context) {
        this.context = context;
    }

    public static PackageManagerUtil from(Context context) {
        return new PackageManagerUtil(context);
    }

    public SafeRequest<List<ResolveInfo>> queryIntentActivities(Intent intent, int flags) {
        return new SafeRequest<>(() -> context.getPackageManager().queryIntentActivities(intent, flags));
    }

    public SafeRequest<ComponentName> resolveActivity(Intent intent) {
        // Intent.resolveActivity returns null when no activity matches, the same value that a
        // failed call returns without a default.
        return new SafeRequest<>(() -> intent.resolveActivity(context.getPackageManager()));
    }

    public SafeRequest<Integer> getComponentEnabledSetting(ComponentName component) {
        return new SafeRequest<>(() -> context.getPackageManager().getComponentEnabledSetting(component));
    }

    /**
     * state and flags, such as DONT_KILL_APP, go straight to the package manager.
     */
    public SafeRequest<Void> setComponentEnabledSetting(ComponentName component, int state, int flags) {
        return new SafeRequest<>(() -> {
            context.getPackageManager().setComponentEnabledSetting(component, state, flags);
            return null;
        });
    }
}
