/*
 * Holds one lazily created RequestArbiter as the shared ExecutorSelector. Double-checked locking
 * builds it on the first call, so concurrent first callers all get the same instance.
 */
package ru.pelraro.mailbox.cmd;

import ru.pelraro.arbiter.RequestArbiter;

public final class ExecutorSelectors {

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built selector.
     */
    private static volatile ExecutorSelector defaultSelector;

    private ExecutorSelectors() {
    }

    /**
     * The process-wide selector for code that has no arbiter at hand.
     */
    public static ExecutorSelector defaultSelector() {
        if (defaultSelector == null) {
            synchronized (ExecutorSelectors.class) {
                if (defaultSelector == null) {
                    defaultSelector = new RequestArbiter();
                }
            }
        }
        return defaultSelector;
    }
}
