package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.MailApplication;

/**
 * The app's service registry, one per MailApplication: the SetUps register services by type, the rest of the
 * app locates them. A lazy registration is created on its first lookup.
 */
public final class Locator {

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Class<?>, LazyInitialisable<?>> lazyServices = new HashMap<>();

    public interface LazyInitialisable<T> {
        T create();
    }

    public static Locator from(Context context) {
        return ((MailApplication) context.getApplicationContext()).getLocator();
    }

    public static <T> T locate(Context context, Class<T> clazz) {
        return from(context).locate(clazz);
    }

    public synchronized <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
        lazyServices.remove(clazz);
    }

    public synchronized <T> void registerLazy(Class<T> clazz, LazyInitialisable<T> initialisable) {
        services.remove(clazz);
        lazyServices.put(clazz, initialisable);
    }

    /** Throws IllegalStateException for a type that nothing registered. */
    public synchronized <T> T locate(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            LazyInitialisable<?> initialisable = lazyServices.remove(clazz);
            if (initialisable == null) {
                throw new IllegalStateException("Nothing registered for " + clazz.getName());
            }
            service = initialisable.create();
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
