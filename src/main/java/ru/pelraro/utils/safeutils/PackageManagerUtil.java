package ru.pelraro.utils.safeutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import ru.pelraro.util.log.Log;

/**
 * PackageManager calls that can't crash the caller: each returns a call that gives its default when the package
 * manager throws.
 */
public class PackageManagerUtil {

    private static final Log LOG = Log.getLog(PackageManagerUtil.class);

    private final PackageManager packageManager;

    private PackageManagerUtil(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public static PackageManagerUtil from(Context context) {
        return new PackageManagerUtil(context);
    }

    public SafeCall<Integer> getComponentEnabledSetting(ComponentName component) {
        return new SafeCall<>(() -> packageManager.getComponentEnabledSetting(component));
    }

    public SafeCall<Void> setComponentEnabledSetting(ComponentName component, int newState, int flags) {
        return new SafeCall<>(() -> {
            packageManager.setComponentEnabledSetting(component, newState, flags);
            return null;
        });
    }

    public static final class SafeCall<T> {
        private final Callable<T> call;
        private T defaultValue;

        SafeCall(Callable<T> call) {
            this.call = call;
        }

        public SafeCall<T> withDefault(T value) {
            defaultValue = value;
            return this;
        }

        public T perform() {
            try {
                return call.call();
            } catch (Exception e) {
                LOG.w("Package manager call failed", e);
                return defaultValue;
            }
        }
    }
}
