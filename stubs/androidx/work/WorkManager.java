// Stand-in for androidx.work (work-runtime, not served): the members the app calls. WorkManager
// really schedules: it runs each worker on its own thread after the initial delay, again each
// period, and retries with the backoff policy while the worker asks for it.
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    /**
     * A single thread runs every worker in turn, so a slow worker delays the rest; WorkManager's
     * default executor runs several workers at once.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Works live only in this in-memory map, so they are lost when the process ends, while
     * WorkManager stores them in its database and reschedules them after a restart.
     */
    private final Map<String, Work> works = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy,
                                                      PeriodicWorkRequest request) {
        Work pending = works.get(name);
        if (pending != null) {
            if (policy == ExistingPeriodicWorkPolicy.KEEP) {
                return;
            }
            pending.cancel();
        }
        Work work = new Work(request);
        works.put(name, work);
        work.schedule(request.initialDelayMillis, 0);
    }

    public synchronized void cancelUniqueWork(String name) {
        Work work = works.remove(name);
        if (work != null) {
            work.cancel();
        }
    }

    public synchronized boolean isEnqueued(String name) {
        return works.containsKey(name);
    }

    /** How long until the named work runs next, in ms; -1 when there is no such work. */
    public synchronized long getNextRunDelay(String name) {
        Work work = works.get(name);
        return work == null || work.next == null ? -1 : work.next.getDelay(TimeUnit.MILLISECONDS);
    }

    private boolean constraintsMet(Constraints constraints) {
        if (constraints.requiredNetworkType == NetworkType.NOT_REQUIRED) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private final class Work {
        final PeriodicWorkRequest request;
        ScheduledFuture<?> next;
        boolean cancelled;

        Work(PeriodicWorkRequest request) {
            this.request = request;
        }

        void schedule(long delayMillis, int attempt) {
            synchronized (WorkManager.this) {
                if (!cancelled) {
                    next = executor.schedule(() -> run(attempt), delayMillis, TimeUnit.MILLISECONDS);
                }
            }
        }

        void cancel() {
            cancelled = true;
            if (next != null) {
                next.cancel(false);
            }
        }

        /** A run that can't start (unmet constraints, a broken worker) waits for the next period. */
        private void run(int attempt) {
            ListenableWorker.Result result = null;
            // With an unmet network constraint this run is skipped until the next period, whereas
            // WorkManager holds the work until the network is connected.
            if (constraintsMet(request.constraints)) {
                try {
                    result = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(attempt)).startWork();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // A thrown exception is only logged before the next period is scheduled, while
                    // WorkManager treats it as Result.failure().
                    android.util.Log.e("WorkManager", "Worker " + request.workerClass + " failed", e);
                }
            }
            if (result instanceof ListenableWorker.Result.Retry) {
                long backoff = request.backoffPolicy == BackoffPolicy.LINEAR
                        ? request.backoffDelayMillis * (attempt + 1)
                        : request.backoffDelayMillis << Math.min(attempt, 20);
                schedule(backoff, attempt + 1);
            } else {
                schedule(request.intervalMillis, 0);
            }
        }
    }
}
