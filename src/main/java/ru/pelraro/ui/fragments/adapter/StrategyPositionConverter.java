package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells a list's rows apart by their own ids rather than their positions, so that what is mixed in
 * among them (plates, banners) keeps its place next to the same mail when the list changes.
 */
public class StrategyPositionConverter {

    /**
     * Gives each row of the wrapped adapter its custom id (e.g. a thread's last message id).
     */
    public abstract static class AdapterCustomIdDecorator {
        private final RecyclerView.Adapter<?> wrappedAdapter;

        public AdapterCustomIdDecorator(RecyclerView.Adapter<?> wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        public RecyclerView.Adapter<?> getWrappedAdapter() {
            return wrappedAdapter;
        }

        public abstract Comparable getCustomId(int position);
    }
}
