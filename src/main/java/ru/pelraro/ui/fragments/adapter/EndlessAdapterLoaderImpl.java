package ru.pelraro.ui.fragments.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.util.network_state.NetworkStateListener;
import ru.pelraro.util.network_state.NetworkStateReceiver;

/**
 * Watches the list as it is laid out: when its "loading more" row shows, asks the listener for more,
 * once for the list as it stands; a list set to another count of mails (an answer, or a first page that
 * replaced a longer list) may ask again. When the network comes back, asks it to load again.
 */
public class EndlessAdapterLoaderImpl extends RecyclerView.ItemDecoration implements EndlessAdapterLoader, NetworkStateListener {
    private final EndlessRegularAdapter<?> endlessAdapter;
    private final BaseMailMessagesAdapter<?, ?> mailsAdapter;
    private final AdapterListener listener;
    private int requestedForCount = -1;

    public EndlessAdapterLoaderImpl(EndlessRegularAdapter<?> endlessAdapter, BaseMailMessagesAdapter<?, ?> mailsAdapter,
                                    AdapterListener listener) {
        this.endlessAdapter = endlessAdapter;
        this.mailsAdapter = mailsAdapter;
        this.listener = listener;
        mailsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mailsAdapter.getItemCount() != requestedForCount) {
                    requestedForCount = -1;
                }
            }
        });
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int count = mailsAdapter.getItemCount();
        if (endlessAdapter.isLoadMorePosition(parent.getChildAdapterPosition(view)) && count != requestedForCount) {
            requestedForCount = count;
            parent.post(listener::onLoadMore);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkStateReceiver.NetworkState state) {
        if (state != NetworkStateReceiver.NetworkState.NONE) {
            listener.onReload();
        }
    }
}
