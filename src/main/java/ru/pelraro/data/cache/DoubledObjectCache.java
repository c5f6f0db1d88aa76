package ru.pelraro.data.cache;

/**
 * Marks the span in which a batch of mail list writes runs (beginUpdate..endUpdate, nestable).
 * When the outermost update ends, the readers of the mail lists are told once that they changed.
 */
public class DoubledObjectCache {

    private final Runnable onUpdated;
    private int depth;

    public DoubledObjectCache(Runnable onUpdated) {
        this.onUpdated = onUpdated;
    }

    public synchronized void beginUpdate() {
        depth++;
    }

    public void endUpdate() {
        synchronized (this) {
            if (--depth > 0) {
                return;
            }
        }
        onUpdated.run();
    }

    public synchronized boolean isUpdating() {
        return depth > 0;
    }
}
