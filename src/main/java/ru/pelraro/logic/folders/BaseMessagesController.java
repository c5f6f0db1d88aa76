/*
 * Shared base for mail list screens that ties a RecyclerView inside a SwipeRefreshLayout to a
 * MailItemsEvent that loads the items. Subclasses supply the event, adapters, event receiver and
 * header lookup. attach creates the event and wires item clicks to opening a mail; onLoadMore,
 * onReload and refreshItems forward paging requests to that event; detach hands it to the
 * fragment's detachable holder. MetaThreadActions turns quick actions on meta threads into
 * edit-mode deletes or marks, a folder-opening intent, and analytics events.
 */
package ru.pelraro.logic.folders;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.Collections;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityErrorDelegate;
import ru.pelraro.logic.content.AccessibilityErrorDelegateProvider;
import ru.pelraro.logic.content.Detachable;
import ru.pelraro.logic.content.MailItemListState;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.MailItemsEvent;
import ru.pelraro.logic.event.MailItemsEventReceiver;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.Navigator;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.EndlessAdapterLoader;
import ru.pelraro.ui.fragments.adapter.EndlessRegularAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActionListener;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailsDecoration;
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater;
import ru.pelraro.utils.Locator;

public abstract class BaseMessagesController<T extends MailListItem<?>, V, ID extends Serializable> implements AccessibilityErrorDelegateProvider, EndlessAdapterLoader.AdapterListener, MailsDecoration.AnimatorUpdateListener {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final EditModeController editModeController;
    private final RecyclerView recyclerView;
    private final MailsDecoration mailsDecoration;
    private final OnRefreshControllerCallback<V> refreshCallback;
    private final Context context;
    private final HeadersAccessorFragment headersAccessor;
    private final ID id;
    /**
     * Null before attach and after detach; every paging and refresh method checks it and does
     * nothing while it is null.
     */
    private MailItemsEvent<T, ID, ?> currentEvent;
    private final SnackbarUpdater snackbarUpdater;
    private MetaThreadsAdapter metaThreadsAdapter;

    public class MetaThreadActions implements MetaThreadActionListener {

        /**
         * Both flags describe one quick-action session and are reset together in
         * onQuickActionsClosed.
         */
        private boolean actionTaken = false;
        private boolean qaShown = false;

        @Override
        public void onQuickActionsShown(MetaThread mMetaThread) {
            MailAppDependencies.analytics(getContext()).onMetaThreadQaShowAction();
            qaShown = true;
        }

        @Override
        public void onDelete(MetaThread mMetaThread) {
            getEditModeController().deleteItems(Collections.singletonList(mMetaThread));
            MailAppDependencies.analytics(getContext()).onMetaThreadQaDeleteAction();
            actionTaken = true;
        }

        @Override
        public void onMarkRead(MetaThread mMetaThread) {
            // Clears the unread flag on just this one meta thread through the edit-mode
            // controller.
            getEditModeController().markItems(MarkOperation.UNREAD_UNSET, Collections.singletonList(mMetaThread));
            MailAppDependencies.analytics(getContext()).onMetaThreadQaMarkAction();
            actionTaken = true;
        }

        @Override
        public void onOpenFolder(MetaThread mMetaThread) {
            // The intent is started from the CommonDataManager's context, and
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even if that context is not an
            // Activity. actionTaken is left unchanged here, so a later close still counts as
            // closed without action.
            Context context = getCommonDataManager().getContext();
            Intent intent = Locator.from(context).locate(Navigator.class)
                    .createActionIntent(com.my.mail.R.string.action_open_meta_thread_folder)
                    .putExtra("extra_meta_thread_folder", mMetaThread.getFolderId())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MailAppDependencies.analytics(context).onMetaThreadOpened(mMetaThread.getFolderId());
        }

        @Override
        public void onQuickActionsClosed(MetaThread mMetaThread) {
            // Quick actions were shown and then closed without any action taken
            if (!actionTaken && qaShown) {
                MailAppDependencies.analytics(getContext()).onMetaThreadQaClosedWithoutAction();
            }
            actionTaken = false;
            qaShown = false;
        }
    }

    public interface OnRefreshControllerCallback<R> {

        void onDataLoaded(R r);

        void onFolderChanged(long j);

        void onStateChanged(MailItemListState mailItemListState);
    }

    protected abstract MailItemsEvent<T, ID, ?> createEvent(HeadersAccessorFragment headersAccessorFragment, ID id);

    public abstract HeaderInfo getHeaderInfo(T t);

    public abstract MailItemsEventReceiver<V> getEventReceiver();

    public abstract BaseMailMessagesAdapter<T, ?> getAdapter();

    public abstract EndlessRegularAdapter<? extends BaseMailMessagesAdapter<T, ?>> getEndlessAdapter();

    public abstract String getAnalyticsClickName();

    BaseMessagesController(HeadersAccessorFragment headersAccessor, SwipeRefreshLayout swipeRefreshLayout, OnRefreshControllerCallback<V> refreshCallback, MailsDecoration mailsDecoration, EditModeController editModeController, ID id, SnackbarUpdater snackbarUpdater, Context context) {
        this.headersAccessor = headersAccessor;
        this.editModeController = editModeController;
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.refreshCallback = refreshCallback;
        this.mailsDecoration = mailsDecoration;
        // The listener and the decoration must be set before createRecyclerView, which adds
        // mailsDecoration to the list. createRecyclerView can be overridden and runs during
        // construction, so subclass fields are not yet assigned when it is called.
        this.mailsDecoration.setAnimatorUpdateListener(this);
        this.recyclerView = createRecyclerView();
        this.snackbarUpdater = snackbarUpdater;
        // This MetaThreadActions instance belongs to the meta-threads adapter, and its flags are
        // independent of any other instance.
        this.metaThreadsAdapter = new MetaThreadsAdapter(context, new MetaThreadActions());
        this.id = id;
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView result = findRecyclerView();
        result.addItemDecoration(this.mailsDecoration);
        return result;
    }

    private RecyclerView findRecyclerView() {
        // Fails fast when the refresh layout has no children; otherwise the list is looked up by
        // its view id, not by position, and cast to RecyclerView.
        if (swipeRefreshLayout.getChildCount() <= 0) {
            throw new IllegalStateException("SwipeRefreshView must contains RecyclerView as first child");
        }
        return (RecyclerView) this.swipeRefreshLayout.findViewById(com.my.mail.R.id.recycler_view);
    }

    public MetaThreadsAdapter getMetaThreadsAdapter() {
        return metaThreadsAdapter;
    }

    public MailsDecoration getMailsDecoration() {
        return mailsDecoration;
    }

    public void detachDecoration() {
        // Removes the decoration from the list and then releases it; subclasses extend this to
        // tear down their own decorations, adapters and receivers.
        this.recyclerView.removeItemDecoration(this.mailsDecoration);
        this.mailsDecoration.release();
    }

    public void attach() {
        // Creates a new event on each call. The click listener converts the clicked item with
        // getHeaderInfo and passes the result to openMail.
        this.currentEvent = createEvent(this.headersAccessor, this.id);
        getAdapter().setOnItemClickListener(item -> this.headersAccessor.openMail(getHeaderInfo(item)));
    }

    public MailItemsEvent<T, ID, ?> getCurrentEvent() {
        return currentEvent;
    }

    public void detach() {
        if (this.currentEvent != null) {
            // The event is expected to also implement Detachable, and the cast fails at runtime
            // otherwise. Clearing the field afterwards makes a second detach a no-op.
            this.headersAccessor.getDetachableHolder().detach((Detachable) this.currentEvent);
            this.currentEvent = null;
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public AccessibilityErrorDelegate getErrorDelegate() {
        Context ctx = getContext();
        // Returns null when the controller's context is not a BaseMailActivity.
        return (ctx instanceof BaseMailActivity) ? ((BaseMailActivity) ctx).getErrorDelegate() : null;
    }

    public OnRefreshControllerCallback<V> getRefreshCallback() {
        return refreshCallback;
    }

    public CommonDataManager getCommonDataManager() {
        return CommonDataManager.from(context);
    }

    public String intToString(int value) {
        return String.valueOf(value);
    }

    public void showRefreshing() {
        // Checks the current state first, so setRefreshing is called only on a real change;
        // hideRefreshing mirrors this.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public SnackbarUpdater getSnackbarUpdater() {
        return snackbarUpdater;
    }

    @Override
    public void onAnimationUpdate() {
        // Called on each decoration animation frame so that item decorations are recomputed and
        // the list is redrawn.
        recyclerView.invalidateItemDecorations();
        recyclerView.invalidate();
    }

    public EditModeController getEditModeController() {
        return editModeController;
    }

    @Override
    public void onLoadMore() {
        if (this.currentEvent != null) {
            // Passes the number of items already in the adapter as the load offset: with 40 items
            // shown, the event is asked to load from 40.
            this.currentEvent.loadMore(getAdapter().getItemCount());
        }
    }

    @Override
    public void onReload() {
        MailItemsEvent<T, ID, ?> event = this.currentEvent;
        if (event != null) {
            // Reloads from offset 0, unlike onLoadMore, which continues from the current item
            // count.
            event.loadMore(0);
        }
    }

    public void refreshItems() {
        MailItemsEvent<T, ID, ?> event = this.currentEvent;
        if (event != null) {
            event.refresh();
        }
    }

}
