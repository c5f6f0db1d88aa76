package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

/**
 * The ad banners of a folder's list. No ads service is part of this build, so a folder has no
 * banners to show.
 */
public class BannersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final long folderId;

    public BannersAdapter(Context context, Activity activity, long folderId) {
        this.folderId = folderId;
    }

    public void destroy() {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw new IllegalStateException("No banners in folder " + folderId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * The holder of a carousel of ads cards: the cards' list, and a progress shown instead while they load.
     */
    public static class RbServerCarouselBannerHolder extends RecyclerView.ViewHolder implements BannerLoadProgressResolver {
        public final RecyclerView mCardsListView;
        private final View mProgress;

        public RbServerCarouselBannerHolder(View itemView) {
            super(itemView);
            mCardsListView = itemView.findViewById(R.id.cards_list);
            mProgress = itemView.findViewById(R.id.cards_progress);
        }

        @Override
        public void showProgress() {
            mProgress.setVisibility(View.VISIBLE);
            mCardsListView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void hideProgress() {
            mProgress.setVisibility(View.GONE);
            mCardsListView.setVisibility(View.VISIBLE);
        }
    }
}
