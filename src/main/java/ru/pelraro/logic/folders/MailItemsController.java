/*
 * Base for mail list controllers whose event delivers a MailItemsHolder. The constructor creates
 * the headers event receiver and registers a connectivity receiver but installs no adapter. A
 * subclass calls attachAdapter to wrap its adapter in an endless adapter and add loading and
 * prefetch decorations. detachDecoration later removes these, destroys the composite adapter and
 * any banners adapter, and unregisters the receiver.
 */
package ru.pelraro.logic.folders;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailItemsHolder;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.ui.fragments.adapter.AbstractCompositeAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.EndlessAdapterLoaderImpl;
import ru.pelraro.ui.fragments.adapter.EndlessRegularAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailContentsPrefetchDecoration;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.OrdinaryHeadersEventReceiver;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.network_state.NetworkStateListener;
import ru.pelraro.util.network_state.NetworkStateReceiver;
import ru.pelraro.utils.safeutils.ContextUtil;

@LogConfig(logLevel = Level.V, logTag = "MailItemsController")
public abstract class MailItemsController<T extends MailItem<?>, ID extends Serializable> extends BaseMessagesController<T, MailItemsHolder<T>, ID> {
    private static final Log log = Log.getLog(MailItemsController.class);
    private EndlessAdapterLoaderImpl adapterLoader;
    /**
     * Null until attachAdapter runs.
     */
    private EndlessRegularAdapter<? extends BaseMailMessagesAdapter<T, ?>> endlessAdapter;
    private MailItemsEventReceiver<MailItemsHolder<T>> eventReceiver;
    private MailContentsPrefetchDecoration prefetchDecoration;
    private ActiveNetworkStateReceiver networkReceiver;

    /**
     * Called from the constructor after super returns, so a subclass override runs before the
     * subclass's own fields are assigned.
     */
    MailItemsEventReceiver<MailItemsHolder<T>> createEventReceiver() {
        return new OrdinaryHeadersEventReceiver<>(this);
    }

    @Override
    public MailItemsEventReceiver<MailItemsHolder<T>> getEventReceiver() {
        return eventReceiver;
    }

    MailItemsController(HeadersAccessorFragment headersAccessor, SwipeRefreshLayout swipeRefreshLayout, OnRefreshControllerCallback<MailItemsHolder<T>> refreshCallback, MailsDecoration mailsDecoration, EditModeController editModeController, ID id, SnackbarUpdater snackbarUpdater, Context context) {
        super(headersAccessor, swipeRefreshLayout, refreshCallback, mailsDecoration, editModeController, id, snackbarUpdater, context);
        // networkReceiver is created here, before any subclass can call attachAdapter, which adds
        // the adapter loader to it as a listener.
        this.eventReceiver = createEventReceiver();
        networkReceiver = new ActiveNetworkStateReceiver(context);
        // Registered for CONNECTIVITY_ACTION here and unregistered only in detachDecoration.
        ContextUtil.from(getContext())
                .registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .perform();
    }

    @Override
    public EndlessRegularAdapter<? extends BaseMailMessagesAdapter<T, ?>> getEndlessAdapter() {
        return endlessAdapter;
    }

    /**
     * Must run before detachDecoration, which dereferences endlessAdapter. The loader becomes both
     * an item decoration and a network listener, added with notify false so that it hears only of
     * later changes.
     */
    protected void attachAdapter(BaseMailMessagesAdapter<T, ?> adapter, AbstractCompositeAdapter<?> compoundAdapter) {
        this.endlessAdapter = new EndlessRegularAdapter<>(getContext(), compoundAdapter, adapter);
        this.adapterLoader = new EndlessAdapterLoaderImpl(this.endlessAdapter, adapter, this);
        this.prefetchDecoration = new MailContentsPrefetchDecoration(getCommonDataManager());
        getRecyclerView().setAdapter(this.endlessAdapter);
        getRecyclerView().addItemDecoration(this.adapterLoader);
        getRecyclerView().addItemDecoration(this.prefetchDecoration);
        networkReceiver.addListener(this.adapterLoader, false);
    }

    @Override
    public void detachDecoration() {
        super.detachDecoration();
        getRecyclerView().removeItemDecoration(this.adapterLoader);
        getRecyclerView().removeItemDecoration(this.prefetchDecoration);
        // Unlike CommonFolderController, the composite adapter's onDestroy runs first. The banners
        // adapter is destroyed only when the composite is a BannersAdapterWrapper with a non-null
        // banners adapter.
        endlessAdapter.getCompositeAdapter().onDestroy();
        AbstractCompositeAdapter adapter = endlessAdapter.getCompositeAdapter();
        if (adapter instanceof BannersAdapterWrapper) {
            BannersAdapter adapter1 = ((BannersAdapterWrapper) adapter).getBannersAdapter();
            if (adapter1 != null) {
                adapter1.destroy();
            }
        }
        ContextUtil.from(getContext()).unregisterReceiver(networkReceiver).perform();
    }

    /**
     * Remembers the last network state so it can hand it to listeners added later. The constructor
     * seeds it from the current connectivity, and each broadcast replaces it and is passed to
     * every listener.
     */
    protected static class ActiveNetworkStateReceiver extends NetworkStateReceiver {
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
            // Listeners accumulate for the receiver's lifetime; a new one is called at once only
            // when notify is true and a state is known.
            listeners.add(listener);
            NetworkState state = networkState;
            if (state != null && notify) {
                listener.onNetworkStateChanged(state);
            }
        }
    }
}
