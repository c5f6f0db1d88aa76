package ru.pelraro.ui.fragments.adapter;

/**
 * Asks for more of a list when its end shows, and for it again after the network comes back.
 */
public interface EndlessAdapterLoader {

    interface AdapterListener {
        void onLoadMore();

        void onReload();
    }
}
