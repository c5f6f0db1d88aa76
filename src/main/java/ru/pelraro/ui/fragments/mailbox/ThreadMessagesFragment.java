package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.folders.ThreadMessagesController;
import ru.pelraro.util.log.Log;

/**
 * A thread's messages in a folder, under the thread's header: the thread is loaded first, then its
 * controller loads its messages. A click on a message opens it over the screen.
 */
public class ThreadMessagesFragment extends HeadersAccessorFragment {
    private static final Log LOG = Log.getLog(ThreadMessagesFragment.class);
    private static final String ARG_THREAD = "thread";
    private static final String ARG_THREAD_FOLDER = "thread_folder";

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
        Handler main = new Handler(Looper.getMainLooper());
        try {
            CommonDataManager.from(requireContext()).getRepositoryFactory().createLoadRepresentationRepository()
                    .loadThreadModel(new AccessCallBackHolder(null, null), requireArguments().getLong(ARG_THREAD_FOLDER),
                            requireArguments().getString(ARG_THREAD), threadModel -> {
                                main.post(() -> {
                                    if (getView() == swipeRefreshLayout) {
                                        // the screen has no fast reply view to resolve
                                        attachController(swipeRefreshLayout, new ThreadMessagesController(this,
                                                swipeRefreshLayout, new RefreshCallback<>(), editModeController,
                                                editModeController, threadModel, new SnackbarWrapper(swipeRefreshLayout),
                                                null));
                                    }
                                });
                                return Unit.INSTANCE;
                            });
        } catch (AccessibilityException e) {
            LOG.w("Access refused: " + e.getMessage());
        }
    }
}
