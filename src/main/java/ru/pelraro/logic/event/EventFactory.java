/*
 * Builds each list screen's loading event from a repository made by the data manager's repository
 * factory and a key: a folder id, a thread id or a search. Every create method passes the new
 * event through start, so it comes back already registered with the fragment and being processed.
 * The thread and thread-message events pass true for loadFromServer, while the others take it from
 * the caller.
 */
package ru.pelraro.logic.event;

import android.content.Context;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;

/**
 * Starts the loading events of the list screens: each is held by the screen (to be detached with
 * it) and run through its access processor.
 */
public class EventFactory {
    /**
     * Used only to look up the CommonDataManager on each call, so no manager is cached here.
     */
    private final Context context;

    public EventFactory(Context context) {
        this.context = context;
    }

    public MailItemsEvent<MailMessage, Long, MailItemsHolder<MailMessage>> createMailsEvent(
            HeadersAccessorFragment fragment, Long folderId, boolean loadFromServer) {
        return start(fragment, new MailItemsEvent<>(fragment,
                CommonDataManager.from(context).getRepositoryFactory().createFolderMessagesRepository(), folderId,
                loadFromServer));
    }

    /**
     * A folder's mixed list: its threads where the folder and the account show threads, else its messages (the list
     * without conversations).
     */
    public MailItemsEvent<MailListItem<?>, Long, List<MailListItem<?>>> createFolderEvent(
            HeadersAccessorFragment fragment, Long folderId, boolean loadFromServer) {
        CommonDataManager dataManager = CommonDataManager.from(context);
        // True unless both the folder allows threads and the current login has threads on. For
        // example, a thread-capable folder on an account with threads off gives true, so the
        // no-conversation repository is used.
        boolean noConversation = !(MailBoxFolder.isThreadEnabled(folderId)
                && dataManager.getThreadManager().isThreadsEnabled(dataManager.getCurrentLogin()));
        return start(fragment, new MailItemsEvent<>(fragment,
                dataManager.getRepositoryFactory().createFolderEntitiesRepository(noConversation), folderId, loadFromServer));
    }

    public MailItemsEvent<MailThreadRepresentation, Long, MailItemsHolder<MailThreadRepresentation>> createThreadsEvent(
            HeadersAccessorFragment fragment, Long folderId) {
        return start(fragment, new MailItemsEvent<>(fragment,
                CommonDataManager.from(context).getRepositoryFactory().createFolderThreadsRepository(), folderId, true));
    }

    public MailItemsEvent<MailMessage, String, MailItemsHolder<MailMessage>> createThreadMessagesEvent(
            HeadersAccessorFragment fragment, String threadId) {
        return start(fragment, new MailItemsEvent<>(fragment,
                CommonDataManager.from(context).getRepositoryFactory().createThreadMessagesRepository(), threadId, true));
    }

    public MailItemsEvent<MailMessage, MailboxSearch, MailItemsHolder<MailMessage>> createSearchEvent(
            HeadersAccessorFragment fragment, MailboxSearch search, boolean loadFromServer) {
        return start(fragment, new MailItemsEvent<>(fragment,
                CommonDataManager.from(context).getRepositoryFactory().createSearchRepository(), search, loadFromServer));
    }

    /**
     * The generic E hands back the event with its full type, so the create methods can return it
     * without a cast.
     */
    private <E extends MailItemsEvent<?, ?, ?>> E start(HeadersAccessorFragment fragment, E event) {
        // Registration comes before processing, so the screen holds the event from the moment it
        // starts running.
        fragment.getDetachableHolder().add(event);
        fragment.getAccessProcessor().process(event);
        return event;
    }
}
