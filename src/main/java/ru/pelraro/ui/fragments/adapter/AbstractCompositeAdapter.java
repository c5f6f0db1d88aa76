/*
 * A RecyclerView adapter that shows several part adapters back to back, in the order they were
 * added. A global position is turned into a part and a local position by subtracting each earlier
 * part's count in turn. View types are encoded as partIndex × 1000 + the part's own type, so
 * onCreateViewHolder can route back to the right part. One shared observer listens to every part,
 * and any change in any of them redraws the whole list through onPartsChanged. onDestroy must be
 * called to unregister that observer from the parts.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its parts' rows one part after the other (each part once); a change in any part redraws the whole. A is the
 * kind of the main part.
 */
public abstract class AbstractCompositeAdapter<A extends RecyclerView.Adapter<?>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each part's view types must lie in 0..999, or the encoding in getItemViewType and the
     * decoding in onCreateViewHolder would mix types from different parts.
     */
    private static final int TYPES_PER_PART = 1000;

    private final A mainAdapter;
    /**
     * Raw types are used so parts of any holder type can be called with this adapter's ViewHolder.
     */
    private final List<RecyclerView.Adapter> parts = new ArrayList<>();
    /**
     * Every kind of change maps to a full redraw, because a change in one part shifts the global
     * positions of all later parts.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onPartsChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onPartsChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onPartsChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onPartsChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onPartsChanged();
        }
    };

    protected AbstractCompositeAdapter(A mainAdapter) {
        this.mainAdapter = mainAdapter;
    }

    public A getWrappedAdapter() {
        return mainAdapter;
    }

    /**
     * Null and already-added parts are ignored. This keeps each part, and its single observer
     * registration, in the list once.
     */
    protected void addPart(RecyclerView.Adapter<?> part) {
        if (part != null && !parts.contains(part)) {
            parts.add(part);
            part.registerAdapterDataObserver(observer);
        }
    }

    /**
     * Subclasses override this to react to any part's change; they should call super so the list
     * still redraws.
     */
    protected void onPartsChanged() {
        notifyDataSetChanged();
    }

    /**
     * Unregisters the shared observer, so the parts no longer call back into this adapter.
     */
    public void onDestroy() {
        for (RecyclerView.Adapter part : parts) {
            part.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * The sum of all parts' counts, or 0 when there are no parts.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter part : parts) {
            count += part.getItemCount();
        }
        return count;
    }

    /**
     * For example, with part counts 2, 5 and 1, position 4 skips part 0 (4 becomes 2) and falls in
     * part 1 at local position 2. The result is 1000 + part 1's type for that position.
     */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < parts.size(); i++) {
            RecyclerView.Adapter part = parts.get(i);
            if (position < part.getItemCount()) {
                return i * TYPES_PER_PART + part.getItemViewType(position);
            }
            position -= part.getItemCount();
        }
        // Reached only when the position is at or past the total count.
        throw new IndexOutOfBoundsException();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decodes the type, so 1002 goes to part 1 as type 2.
        return parts.get(viewType / TYPES_PER_PART).onCreateViewHolder(parent, viewType % TYPES_PER_PART);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is walked the same way as in getItemViewType, so the holder reaches the
        // part that created it.
        for (RecyclerView.Adapter part : parts) {
            if (position < part.getItemCount()) {
                part.onBindViewHolder(holder, position);
                return;
            }
            position -= part.getItemCount();
        }
    }
}
