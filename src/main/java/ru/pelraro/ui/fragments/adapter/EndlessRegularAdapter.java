/*
 * Wraps a composite adapter and adds one extra row after all of its rows, but only while load-more
 * is enabled and the mails adapter holds at least one mail. Positions below the composite's count
 * pass straight through to the composite for view types, holder creation and binding. Only the
 * position equal to that count is handled here, with its own view type and a plain inflated row
 * that is never bound. Full and ranged changes reported by the composite are relayed as full
 * data-set changes, so the extra row's position is worked out again after them.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

/**
 * A mail list with a "loading more" row at its end while more mails may follow; A is the kind of
 * its mails' adapter.
 */
public class EndlessRegularAdapter<A extends BaseMailMessagesAdapter<?, ?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A view type of -1 keeps the load-more row apart from the composite's own types, as long as
     * none of those is -1 too.
     */
    private static final int TYPE_LOAD_MORE = -1;

    private final Context context;
    private final AbstractCompositeAdapter<?> compositeAdapter;
    private final A mailsAdapter;
    private boolean loadMoreEnabled = true;

    public EndlessRegularAdapter(Context context, AbstractCompositeAdapter<?> compositeAdapter, A mailsAdapter) {
        this.context = context;
        this.compositeAdapter = compositeAdapter;
        this.mailsAdapter = mailsAdapter;
        // Only full and ranged changes reach this adapter through this observer; each is turned
        // into a full refresh because the trailing row's position depends on the composite's
        // count.
        compositeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public AbstractCompositeAdapter<?> getCompositeAdapter() {
        return compositeAdapter;
    }

    public A getMailsAdapter() {
        return mailsAdapter;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // A full refresh is needed because switching the option adds or removes the trailing row
        // and so changes the count.
        notifyDataSetChanged();
    }

    /** The "loading more" row shows under a list that has mails. */
    public boolean isLoadMoreShown() {
        return loadMoreEnabled && mailsAdapter.getItemCount() > 0;
    }

    public boolean isLoadMorePosition(int position) {
        // The extra row sits right after the composite's rows: with 20 composite rows and mails
        // present, position 20 is the load-more row and the count is 21.
        return isLoadMoreShown() && position == compositeAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return compositeAdapter.getItemCount() + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? TYPE_LOAD_MORE : compositeAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.mail_list_load_more, parent, false)) {
            };
        }
        return compositeAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The load-more row has nothing to bind, so it is skipped; every other position maps one
        // to one onto the composite.
        if (!isLoadMorePosition(position)) {
            compositeAdapter.onBindViewHolder(holder, position);
        }
    }
}
