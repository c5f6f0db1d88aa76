/*
 * Controller for an ordinary mail folder list, built on the base messages controller. The
 * constructor creates the headers event receiver and registers a connectivity receiver. It then
 * builds a CommonMailListAdapter, wraps it for banners and a plate, wraps that in an endless
 * adapter, and installs the result on the RecyclerView with loading and prefetch decorations.
 * Selection is grouped across the main adapter and the meta-threads adapter, and detachDecoration
 * undoes the decorations, banners, adapter and receiver registration.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.event.EventFactory;
import ru.pelraro.logic.event.MailItemsEvent;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.adapter.AbstractCompositeAdapter;
import ru.pelraro.ui.fragments.adapter.AdapterEventsService;
import ru.pelraro.ui.fragments.adapter.AdmixtureFixedStrategy;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.EndlessAdapterLoaderImpl;
import ru.pelraro.ui.fragments.adapter.EndlessRegularAdapter;
import ru.pelraro.ui.fragments.adapter.OutboxPositionInfoFactory;
import ru.pelraro.ui.fragments.adapter.PlateAdapter;
import ru.pelraro.ui.fragments.adapter.PositionInfoFactory;
import ru.pelraro.ui.fragments.adapter.StrategyPositionConverter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailContentsPrefetchDecoration;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.OrdinaryHeadersEventReceiver;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.util.network_state.NetworkStateListener;
import ru.pelraro.util.network_state.NetworkStateReceiver;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.safeutils.ContextUtil;

public class CommonFolderController extends BaseMessagesController<MailListItem<?>, List<MailListItem<?>>, Long> {
    /**
     * Acts both as a RecyclerView item decoration and as a network-state listener; it is created
     * in attachAdapter.
     */
    private EndlessAdapterLoaderImpl adapterLoader;
    private EndlessRegularAdapter<? extends BaseMailMessagesAdapter<MailListItem<?>, ?>> adapter;
    /**
     * The CommonMailListAdapter itself, returned by getAdapter; the adapter field holds the
     * endless wrapper around the banners wrapper.
     */
    private BaseMailMessagesAdapter<?, ?> baseAdapter;
    private MailItemsEventReceiver<List<MailListItem<?>>> eventReceiver;
    private MailContentsPrefetchDecoration prefetchDecoration;
    private ActiveNetworkStateReceiver networkReceiver;

    public CommonFolderController(FragmentActivity activity, SwipeRefreshLayout swipeRefreshLayout, OnRefreshControllerCallback<List<MailListItem<?>>> refreshCallback, OnMailItemSelectedListener selectionListener, HeadersAccessorFragment headersAccessor, EditModeController editModeController, MailBoxFolder folder, SnackbarUpdater snackbarUpdater, Activity hostActivity) {
        super(headersAccessor, swipeRefreshLayout, refreshCallback, MailsDecoration.createDefault(), editModeController, folder.getId(), snackbarUpdater, hostActivity);
        // networkReceiver must exist before setupAdapters, because attachAdapter adds the adapter
        // loader to it as a listener; in the reverse order that call would hit a null receiver.
        this.eventReceiver = createEventReceiver();
        networkReceiver = new ActiveNetworkStateReceiver(hostActivity);
        // Registered for CONNECTIVITY_ACTION here and unregistered only in detachDecoration.
        ContextUtil.from(getContext())
                .registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .perform();
        setupAdapters(selectionListener, folder, activity, hostActivity, headersAccessor);
    }

    private void setupAdapters(OnMailItemSelectedListener selectionListener, MailBoxFolder folder, FragmentActivity activity, Activity hostActivity, HeadersAccessorFragment headersAccessor) {
        // One grouper wraps the selection listener, is passed to both adapters, and is given both
        // adapters as its list of selections.
        MailListSelectionGrouper selectionGrouper = new MailListSelectionGrouper(selectionListener);
        // baseAdapter must be assigned before createBannersWrapper runs, because the position
        // converter built there wraps this.baseAdapter. This MetaThreadActions is a second
        // instance with its own quick-action flags.
        this.baseAdapter = new CommonMailListAdapter(getContext(), selectionGrouper, new MetaThreadActions(), headersAccessor.getAdapterParams());
        attachAdapter((BaseMailMessagesAdapter<MailListItem<?>, ?>) this.baseAdapter, createBannersWrapper(this.baseAdapter, activity, folder.getId(), hostActivity));
        getMetaThreadsAdapter().setSelectionListener(selectionGrouper);
        selectionGrouper.setSelections(Arrays.asList(new ItemsSelection[]{this.baseAdapter, getMetaThreadsAdapter()}));
    }

    private BannersAdapterWrapper createBannersWrapper(BaseMailMessagesAdapter adapter, FragmentActivity activity, long folderId, Activity hostActivity) {
        PlateAdapter plateAdapter = new PlateAdapter(activity);
        BannersAdapterWrapper.AdapterConfiguration conf = new BannersAdapterWrapper.AdapterConfiguration(plateAdapter);
        conf.setAdmixtureStrategy(new AdmixtureFixedStrategy(0, 0));
        // Outbox folders get an OutboxPositionInfoFactory; every other folder id uses the plain
        // PositionInfoFactory.
        PositionInfoFactory factory = MailBoxFolder.isOutbox(folderId) ? new OutboxPositionInfoFactory() : new PositionInfoFactory();
        BannersAdapterWrapper result = new BannersAdapterWrapper(adapter, createPositionConverter(), new BannersAdapter(getContext(), hostActivity, folderId), getMetaThreadsAdapter(), factory, conf);
        // The plate adapter is registered for activity-resumed and adapter events only when the
        // wrapper provides an events service; otherwise it receives none of them.
        if (result.getEventsService() != null) {
            result.getEventsService().addActivityResumedListener((AdapterEventsService.OnActivityResumedListener) plateAdapter);
            result.getEventsService().addAdapterEventsListener(plateAdapter);
        }
        return result;
    }

    private MailItemsEventReceiver<List<MailListItem<?>>> createEventReceiver() {
        return new OrdinaryHeadersEventReceiver<>(this);
    }

    @Override
    public MailItemsEventReceiver<List<MailListItem<?>>> getEventReceiver() {
        return eventReceiver;
    }

    @Override
    public BaseMailMessagesAdapter<MailListItem<?>, ?> getAdapter() {
        return (BaseMailMessagesAdapter<MailListItem<?>, ?>) baseAdapter;
    }

    @Override
    public EndlessRegularAdapter<? extends BaseMailMessagesAdapter<MailListItem<?>, ?>> getEndlessAdapter() {
        return adapter;
    }

    @Override
    public HeaderInfo getHeaderInfo(MailListItem item) {
        // Messages and thread representations map to header info; any other item, such as a
        // MetaThread, yields null, which the click listener set in attach passes on to openMail.
        if (item instanceof MailMessage) {
            return HeaderInfoBuilder.fromMailMessage((MailMessage) item);
        }
        if (item instanceof MailThreadRepresentation) {
            return HeaderInfoBuilder.fromThread((MailThreadRepresentation) item);
        }
        return null;
    }

    @Override
    protected MailItemsEvent<MailListItem<?>, Long, ?> createEvent(HeadersAccessorFragment headersAccessor, Long id) {
        // Builds this folder's event through the EventFactory located from the context, for this
        // accessor and folder id.
        return Locator.from(getContext()).locate(EventFactory.class).createFolderEvent(headersAccessor, id, true);
    }

    @Override
    public void detachDecoration() {
        super.detachDecoration();
        getRecyclerView().removeItemDecoration(this.adapterLoader);
        getRecyclerView().removeItemDecoration(this.prefetchDecoration);
        ((BannersAdapterWrapper) this.adapter.getCompositeAdapter()).destroyBanners();
        this.adapter.getCompositeAdapter().onDestroy();
        ContextUtil.from(getContext()).unregisterReceiver(networkReceiver).perform();
    }

    private void attachAdapter(BaseMailMessagesAdapter<MailListItem<?>, ?> adapter, AbstractCompositeAdapter<?> compoundAdapter) {
        // The endless adapter receives both the composite adapter and the plain adapter, and only
        // the endless adapter is set on the RecyclerView.
        this.adapter = new EndlessRegularAdapter<>(getContext(), compoundAdapter, adapter);
        this.adapterLoader = new EndlessAdapterLoaderImpl(this.adapter, adapter, this);
        this.prefetchDecoration = new MailContentsPrefetchDecoration(getCommonDataManager());
        getRecyclerView().setAdapter(this.adapter);
        getRecyclerView().addItemDecoration(this.adapterLoader);
        getRecyclerView().addItemDecoration(this.prefetchDecoration);
        // notify is false, so the loader gets no immediate callback with the cached network state
        // and hears only of later changes.
        networkReceiver.addListener(this.adapterLoader, false);
    }

    private StrategyPositionConverter.AdapterCustomIdDecorator createPositionConverter() {
        // Gives each position a custom id: a message's id, or the last message id of a thread or
        // meta thread. Any other item type gives an empty string.
        return new StrategyPositionConverter.AdapterCustomIdDecorator(this.baseAdapter) {
            @Override
            public Comparable getCustomId(int position) {
                return getMessageId(position);
            }

            public String getMessageId(int position) {
                String id;
                MailListItem<?> item = ((CommonMailListAdapter) getAdapter()).getItemAt(position);
                if (item instanceof MailMessage) {
                    id = ((MailMessage) item).getId();
                } else if (item instanceof MailThreadRepresentation) {
                    id = ((MailThreadRepresentation) item).getLastMessageId();
                } else if (item instanceof MetaThread) {
                    id = ((MetaThread) item).getLastMessageId();
                } else {
                    id = "";
                }
                return id;
            }
        };
    }

    @Override
    public String getAnalyticsClickName() {
        return "CommonMailClick";
    }

    /**
     * Keeps the most recent network state. The constructor reads the current state from the
     * context, and each broadcast replaces it before every registered listener is told.
     */
    private static class ActiveNetworkStateReceiver extends NetworkStateReceiver {
        private List<NetworkStateListener> listeners = new ArrayList<>();
        // Last known state, delivered to listeners added later
        private NetworkState networkState;

        public ActiveNetworkStateReceiver(Context context) {
            super(context);
            networkState = getNetworkState(context, getNetworkInfo(context));
        }

        @Override
        protected void handleNetworkState(NetworkState networkState) {
            this.networkState = networkState;
            for (NetworkStateListener listener : listeners) {
                listener.onNetworkStateChanged(networkState);
            }
        }

        public void addListener(NetworkStateListener listener, boolean notify) {
            // Listeners are only ever added in this class. With notify true and a known state, the
            // new listener is told at once; otherwise it waits for the next broadcast.
            listeners.add(listener);
            NetworkState state = networkState;
            if (state != null && notify) {
                listener.onNetworkStateChanged(state);
            }
        }
    }
}
