/*
 * Routes a list's load result into its controller. Refreshing stops, the items go to the
 * controller's adapters, and the refresh callback gets the data and then the LOADED state. A
 * failure stops refreshing and reports ERROR, and a search reset does nothing.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

import ru.pelraro.logic.content.MailItemListState;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.logic.folders.BaseMessagesController;

/**
 * Puts what a list's loading event loads (V: a MailItemsHolder of T, or a list of items) into the
 * controller's adapters and tells the controller's callback.
 */
public class OrdinaryHeadersEventReceiver<T extends MailListItem<?>, V> implements MailItemsEventReceiver<V> {
    private final BaseMessagesController<T, V, ?> controller;

    public OrdinaryHeadersEventReceiver(BaseMessagesController<T, V, ?> controller) {
        this.controller = controller;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemsLoaded(V result, int position) {
        controller.hideRefreshing();
        // A holder fills the meta-threads adapter before the main adapter. Any other result must
        // be a List of T, since the cast checks only that it is a List.
        if (result instanceof MailItemsHolder) {
            MailItemsHolder<T> holder = (MailItemsHolder<T>) result;
            controller.getMetaThreadsAdapter().setItems(holder.getMetaThreadsPosition().getMetaThreads());
            controller.getAdapter().setItems(holder.getItems());
        } else {
            controller.getAdapter().setItems((List<T>) result);
        }
        // The data is reported before the state change, so listeners already have the items when
        // LOADED arrives.
        controller.getRefreshCallback().onDataLoaded(result);
        controller.getRefreshCallback().onStateChanged(MailItemListState.LOADED);
    }

    @Override
    public void onLoadingFailed() {
        controller.hideRefreshing();
        controller.getRefreshCallback().onStateChanged(MailItemListState.ERROR);
    }

    @Override
    public void onSearchReset() {
    }
}
