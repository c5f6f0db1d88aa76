package ru.pelraro.logic.event;

/**
 * Gets what a mail list's loading event loads: the items (V) with their count, or a failure.
 */
public interface MailItemsEventReceiver<V> {
    void onItemsLoaded(V result, int position);

    void onLoadingFailed();

    void onSearchReset();
}
