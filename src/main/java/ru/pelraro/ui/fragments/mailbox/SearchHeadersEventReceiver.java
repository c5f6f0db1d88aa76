/*
 * Adjusts the messages list around a search. Before delegating a loaded page, it records whether
 * anything was found, and afterwards it re-enables pull-to-refresh. On reset it shows the refresh
 * indicator and clears the decoration.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.folders.BaseMessagesController;

public class SearchHeadersEventReceiver<T extends MailItem<?>, V>
        extends OrdinaryHeadersEventReceiver<T, V> implements AccessEventReceiver {

    private BaseMessagesController<T, V, ?> messagesController;

    public SearchHeadersEventReceiver(BaseMessagesController<T, V, ?> context) {
        super(context);
        messagesController = context;
    }

    @Override
    public void onItemsLoaded(V result, int position) {
        // A position above zero marks results as found; zero or a negative position marks none.
        messagesController.getMailsDecoration().setItemsFound(position > 0);
        super.onItemsLoaded(result, position);
        messagesController.getSwipeRefreshLayout().setEnabled(true);
    }

    @Override
    public void onSearchReset() {
        messagesController.showRefreshing();
        messagesController.getMailsDecoration().reset();
    }
}
