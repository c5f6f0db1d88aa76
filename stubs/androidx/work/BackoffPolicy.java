// Stand-in for androidx.work (work-runtime, not served): the members the app calls. WorkManager
// really schedules: it runs each worker on its own thread after the initial delay, again each
// period, and retries with the backoff policy while the worker asks for it.
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
