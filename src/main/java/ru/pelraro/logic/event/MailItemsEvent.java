package ru.pelraro.logic.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.logic.cmd.CheckNewBase;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.Detachable;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.HeaderEventError;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.repository.MailEntityRepository;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;

/**
 * Loads a mail list (items of type T, kept under id, delivered as R) for a list screen: what the
 * device holds first, then the server's first page; more pages on demand. Each page that arrives
 * from the server is shown from the database again; nothing is delivered once detached. A folder's list
 * syncs the account's folders too.
 */
public class MailItemsEvent<T, ID, R> extends FragmentAccessEvent<HeadersAccessorFragment, MailItemsEventReceiver<R>>
        implements Detachable {

    private static final long serialVersionUID = 1L;

    private final transient MailEntityRepository<ID, R> repository;
    private final ID id;
    private final boolean loadFromServer;
    private transient AccessCallBackHolder accessHolder;
    private transient volatile boolean detached;
    private int page;

    private final transient DataManager.Callback<DataManager.HeaderEventListener> headersCallback = call -> call.call(
            new DataManager.HeaderEventListener() {
                @Override
                public void onHeaderUpdated(long headerType) {
                }

                @Override
                public void onHeadersLoaded(CheckNewBase.ResultCheckNewHolder<?, ?> holder) {
                    onMain(MailItemsEvent.this::loadLocal);
                }

                @Override
                public void onHeaderError(HeaderEventError error, boolean isNetworkError) {
                    onMain(() -> {
                        if (isDelivering()) {
                            getCallHandler(getOwner()).onLoadingFailed();
                        }
                    });
                }
            });

    public MailItemsEvent(HeadersAccessorFragment owner, MailEntityRepository<ID, R> repository, ID id,
                          boolean loadFromServer) {
        super(owner);
        this.repository = repository;
        this.id = id;
        this.loadFromServer = loadFromServer;
    }

    @Override
    public void access(AccessCallBackHolder callBackHolder) throws AccessibilityException {
        accessHolder = callBackHolder;
        repository.loadEntitiesLocal(accessHolder, id, false, page, this::deliver);
        if (loadFromServer) {
            repository.loadEntitiesFromServer(accessHolder, id, RequestInitiator.STANDARD, CommonDataManager.PAGE_SIZE,
                    headersCallback);
            syncFolders();
        }
    }

    /** Asks the server for the page that starts at offset, then shows the list up to it. */
    public void loadMore(int offset) {
        page = offset / CommonDataManager.PAGE_SIZE;
        run(() -> repository.loadMoreEntities(accessHolder, id, RequestInitiator.MANUAL, offset,
                CommonDataManager.PAGE_SIZE, headersCallback));
    }

    /** Asks the server for the first page again. */
    public void refresh() {
        run(() -> repository.loadEntitiesFromServer(accessHolder, id, RequestInitiator.MANUAL,
                CommonDataManager.PAGE_SIZE, headersCallback));
        syncFolders();
    }

    /** A folder's list syncs the account's folders (their names and counts) along with its page. */
    private void syncFolders() {
        if (id instanceof Long && !detached && getOwner() != null && getOwner().getContext() != null) {
            CommonDataManager.from(getOwner().getContext()).syncFolders();
        }
    }

    @Override
    public void detach() {
        detached = true;
    }

    @Override
    protected MailItemsEventReceiver<R> getCallHandler(HeadersAccessorFragment owner) {
        return owner.getEventReceiver();
    }

    /** Shows the list as the device holds it again (after a page from the server, or an edit of its rows). */
    public void loadLocal() {
        run(() -> repository.loadEntitiesLocal(accessHolder, id, false, page, this::deliver));
    }

    private void deliver(R result) {
        onMain(() -> {
            if (isDelivering()) {
                getCallHandler(getOwner()).onItemsLoaded(result, countOf(result));
            }
        });
    }

    private boolean isDelivering() {
        return !detached && getOwner() != null && getOwner().isAdded();
    }

    private static int countOf(Object result) {
        if (result instanceof MailItemsHolder) {
            return ((MailItemsHolder<?>) result).getItems().size();
        }
        return result instanceof List ? ((List<?>) result).size() : 0;
    }

    private void run(Load load) {
        if (detached || accessHolder == null) {
            return;
        }
        try {
            load.run();
        } catch (AccessibilityException e) {
            onMain(() -> {
                if (isDelivering()) {
                    getCallHandler(getOwner()).onLoadingFailed();
                }
            });
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface Load {
        void run() throws AccessibilityException;
    }
}
