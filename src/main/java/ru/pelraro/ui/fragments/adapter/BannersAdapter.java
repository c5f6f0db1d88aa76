/*
 * Loads the local ads cards for one folder and shows them as a single carousel row, or as no row
 * when there are none. The constructor starts the load with this adapter as the listener, and
 * onLocalAdsLoaded fills the cards and redraws. Creating the row's holder binds it to the shared
 * carousel controller and hands it the cards and a click handler. Card clicks are reported to the
 * ads manager for the folder location. destroy unbinds the last created holder from the
 * controller.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsCard;
import ru.pelraro.logic.content.AdvertisingContent;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The ad banners of a folder's list: the carousel of the folder's ads cards, one row when the folder has any.
 * A tap on a card is reported to the ads manager.
 */
public class BannersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataManager.LoadLocalAdsListener {
    private final CommonDataManager dataManager;
    private final RbCarouselCardsViewController carousel;
    private final List<AdsCard> cards = new ArrayList<>();
    private RbServerCarouselBannerHolder holder;

    public BannersAdapter(Context context, Activity activity, long folderId) {
        dataManager = CommonDataManager.from(context);
        carousel = RbCarouselCardsViewController.getInstance(context);
        // The callback hands this adapter to the load call, so results arrive in onLocalAdsLoaded
        // or onLocalAdsEmpty.
        dataManager.loadLocalAds(new AdvertisingContentInfo(dataManager.getActiveLogin(), folderId), call -> call.call(this));
    }

    @Override
    public void onLocalAdsEmpty() {
    }

    @Override
    public void onLocalAdsLoaded(AdvertisingContent<?> content) {
        // Replaces the cards rather than adding to them. Each item must be an AdsCard, or the cast
        // throws.
        cards.clear();
        for (Object card : content.getItems()) {
            cards.add((AdsCard) card);
        }
        // Needed because the row count can change from 0 to 1.
        notifyDataSetChanged();
    }

    public void destroy() {
        if (holder != null) {
            carousel.unbindHolder(holder);
        }
    }

    @Override
    public int getItemCount() {
        // All cards share one carousel row.
        return cards.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is kept so destroy can unbind it.
        holder = new RbServerCarouselBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rb_carousel_banner, parent, false));
        carousel.bindHolder(holder);
        // The cards are handed over only here; onBindViewHolder does nothing, because the carousel
        // controller fills the row.
        carousel.setAdsData(cards, this::onCardClick, () -> { });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    private void onCardClick(AdsCard card) {
        // Sends a click event for this card's id, tagged with the folder location.
        dataManager.getAdsManager().forLocation(AdLocation.Type.FOLDER).withCardIds(card.getId()).onClick().send();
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
