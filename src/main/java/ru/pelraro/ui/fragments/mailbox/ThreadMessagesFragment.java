/*
 * Builds a thread's message list once the thread model arrives. onListCreated asks the
 * load-representation repository for the thread by the folder and thread-id arguments, and the
 * callback posts to the main looper before touching the fragment. There it attaches a
 * ThreadMessagesController, builds the toolbar's action menu and invalidates the options menu, so
 * onCreateOptionsMenu runs again and adds each action. Until the model arrives toolbarMenu is null
 * and the menu stays empty. An access refusal is only logged.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.folders.ThreadMessagesController;
import ru.pelraro.ui.fragments.view.ActionMenuFactory;
import ru.pelraro.util.log.Log;

/**
 * A thread's messages in a folder, under the thread's header: the thread is loaded first, then its
 * controller loads its messages. A click on a message opens it over the screen. The screen's bar shows the thread's
 * toolbar actions.
 */
public class ThreadMessagesFragment extends HeadersAccessorFragment {
    private static final Log LOG = Log.getLog(ThreadMessagesFragment.class);
    private static final String ARG_THREAD = "thread";
    private static final String ARG_THREAD_FOLDER = "thread_folder";
    private ActionMenu toolbarMenu;

    /**
     * onListCreated reads the thread id and folder id back from these arguments, so the fragment
     * must be created here.
     */
    public static ThreadMessagesFragment newInstance(String threadId, long folderId) {
        ThreadMessagesFragment fragment = new ThreadMessagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_THREAD, threadId);
        args.putLong(ARG_THREAD_FOLDER, folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onListCreated(SwipeRefreshLayout swipeRefreshLayout, EditModeController editModeController) {
        // The load callback's work is posted to this main-looper Handler, because the controller,
        // the views and the options menu are touched there.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // This call can throw AccessibilityException, which the catch below turns into a
            // warning.
            CommonDataManager.from(requireContext()).getRepositoryFactory().createLoadRepresentationRepository()
                    .loadThreadModel(new AccessCallBackHolder(null, null), requireArguments().getLong(ARG_THREAD_FOLDER),
                            requireArguments().getString(ARG_THREAD), threadModel -> {
                                main.post(() -> {
                                    // This drops a result that arrives after the view was replaced
                                    // or destroyed, because getView then no longer returns this
                                    // layout, so nothing attaches to a stale list.
                                    if (getView() == swipeRefreshLayout) {
                                        // the screen has no fast reply view to resolve
                                        attachController(swipeRefreshLayout, new ThreadMessagesController(this,
                                                swipeRefreshLayout, new RefreshCallback<>(), editModeController,
                                                editModeController, threadModel, new SnackbarWrapper(swipeRefreshLayout),
                                                null));
                                        // Built after the controller and from the same thread
                                        // model, with each action routed through the analytics
                                        // listener to ThreadToolbarActions.
                                        toolbarMenu = new ActionMenuFactory().createMessagesInThreadToolbar(
                                                CommonDataManager.from(requireContext()),
                                                AnalyticsThreadActionListener.forToolbar(requireContext(),
                                                        new ThreadToolbarActions(this, threadModel)),
                                                ConfigurationRepository.from(requireContext()).getConfiguration(), false);
                                        // Without this, the menu built before the load stays
                                        // empty, because onCreateOptionsMenu then found
                                        // toolbarMenu null.
                                        requireActivity().invalidateOptionsMenu();
                                    }
                                });
                                // The Kotlin callback expects a Unit result, so the Java lambda
                                // returns Unit.INSTANCE.
                                return Unit.INSTANCE;
                            });
        } catch (AccessibilityException e) {
            // Only a warning is logged; the list gets no controller and the toolbar menu stays
            // empty.
            LOG.w("Access refused: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Null until the thread model has loaded, so the first menu build adds nothing.
        if (toolbarMenu != null) {
            for (ActionMenu.Item item : toolbarMenu.getItems()) {
                // Each action becomes an item titled by getAction and always shown in the bar.
                menu.add(item.getAction()).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        .setOnMenuItemClickListener(menuItem -> {
                            // A click runs the item's perform function; returning true consumes
                            // it.
                            item.getPerform().invoke();
                            return true;
                        });
            }
        }
    }
}
