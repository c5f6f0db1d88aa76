/*
 * Supplies three executors for observer delivery. One posts to the Android main thread through a
 * Handler on the main Looper. One is a single daemon thread that runs callbacks in submission
 * order. One is a cached pool of daemon threads.
 */
package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where observers of an ObservableFuture are called.
 */
public final class Schedulers {

    private static final Executor CALLBACKS = Executors.newSingleThreadExecutor(daemon("callbacks"));
    private static final Executor DEFAULT = Executors.newCachedThreadPool(daemon("observers"));
    private static volatile Executor main;

    private Schedulers() {
    }

    public static Executor mainThread() {
        // The lazy creation is unlocked, so racing first callers may each build a Handler. Every
        // one of them posts to the same main Looper.
        if (main == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            main = handler::post;
        }
        return main;
    }

    public static Executor defaultScheduler() {
        return DEFAULT;
    }

    public static Executor callbackScheduler() {
        return CALLBACKS;
    }

    static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            // Daemon, so these threads alone do not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        };
    }
}
