package ru.pelraro.utils.safeutils;

import ru.pelraro.util.log.Log;

/**
 * A system call that {@link #perform} makes, giving the default (null unless set) instead of
 * throwing when the system refuses it.
 */
public class SafeRequest<T> {

    public interface Call<T> {
        T call() throws Exception;
    }

    private static final Log LOG = Log.getLog(SafeRequest.class);

    private final Call<T> call;
    private T defaultValue;

    public SafeRequest(Call<T> call) {
        this.call = call;
    }

    public SafeRequest<T> withDefault(T value) {
        defaultValue = value;
        return this;
    }

    public T perform() {
        try {
            return call.call();
        } catch (Exception e) {
            LOG.w("system call failed: " + e, e);
            return defaultValue;
        }
    }
}
