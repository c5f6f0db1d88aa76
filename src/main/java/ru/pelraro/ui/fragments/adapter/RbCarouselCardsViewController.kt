/*
 * Drives a horizontal carousel of ad cards inside a banner holder. bindHolder sets up the
 * RecyclerView, attaches the preload listener and takes the progress resolver from the holder, so
 * it is expected to run before setAdsData. setAdsData stores the cards and preloads up to three
 * images. Only when the preload succeeds are the cards handed to the adapter. Success or failure
 * marks the cards ready, hides progress and notifies the load listener, and any later setAdsData
 * call only notifies. Each card reported on screen sends a show event for the folder ad location.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.my.mail.R

import ru.pelraro.data.entities.AdLocation
import ru.pelraro.data.entities.AdsCard
import ru.pelraro.logic.content.AdsCardImageSize
import ru.pelraro.logic.content.AdsManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.CardOnScreenListener
import ru.pelraro.ui.fragments.mailbox.GlideImagePreLoader
import ru.pelraro.utils.CastUtils

/**
 * The constructor is private; instances come from Factory.getInstance.
 */
class RbCarouselCardsViewController private constructor(private val context: Context) {
    private val imagePreLoader: GlideImagePreLoader
    private var progressResolver: BannerLoadProgressResolver? = null

    /**
     * Holds the pending cards from preloadCards until the preload succeeds, when they are handed
     * over and cleared.
     */
    private val cards: ArrayList<AdsCard>
    private val itemDecorator: CardsListItemDecorator
    private var clickListener: OnItemClickListener<AdsCard>? = null
    private val preloadListener: GlideImagePreLoader.GlidePreloadListener
    private val cardsImageSize: AdsCardImageSize
    private val bannerAdapter: RbCarouselCardsBannerAdapter
    private val marginDecorator: CardsMarginItemDecorator
    private val adsManager: AdsManager
    private val onScreenListener: CardOnScreenListener
    private var adLoadListener: OnAdLoadCompleteListener? = null

    // Once set, further ads data only notifies the load listener instead of preloading images again
    private var cardsReady = false

    init {
        imagePreLoader = GlideImagePreLoader(context)
        cards = ArrayList()
        itemDecorator = CardsListItemDecorator()
        preloadListener = object : GlideImagePreLoader.GlidePreloadListener {
            override fun onPreloadSuccess() {
                // A copy is handed to the adapter because the pending list is cleared on the next
                // line.
                applyCards(ArrayList(cards), clickListener!!)
                cards.clear()
                cardsReady = true
                progressResolver?.hideProgress()
                notifyAdLoadComplete()
            }

            override fun onPreloadFailed() {
                // cardsReady is also set here, so a failed preload makes later setAdsData
                // calls skip preloading.
                cardsReady = true
                // On failure the cards are not applied, so the adapter keeps whatever items it
                // had; this call relies on bindHolder having set progressResolver.
                progressResolver!!.hideProgress()
                notifyAdLoadComplete()
            }
        }

        val cardsWidth = context.resources.getDimensionPixelSize(R.dimen.rb_carousel_banner_cards_width)
        val itemMargin = context.resources.getDimensionPixelSize(R.dimen.rb_carousel_cards_item_margin)
        // The card image size is derived from the card width dimension and is shared by the
        // adapter and by preloadCards for picking image URLs.
        cardsImageSize = RbCardsSizeConverter().convert(cardsWidth)
        bannerAdapter = RbCarouselCardsBannerAdapter(cardsImageSize)
        marginDecorator = CardsMarginItemDecorator(bannerAdapter, itemMargin)
        adsManager = CommonDataManager.from(context).adsManager
        onScreenListener = object : CardOnScreenListener {
            override fun onCardOnScreen(adCardId: Long) {
                // Each card reported on screen sends one show event carrying its id for the FOLDER
                // location.
                adsManager.forLocation(AdLocation.Type.FOLDER).withCardIds(adCardId).onShow().send()
            }
        }
    }

    fun bindHolder(holder: BannersAdapter.RbServerCarouselBannerHolder) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The progress resolver is the holder itself, cast to BannerLoadProgressResolver.
        progressResolver = CastUtils.checkedCastTo(holder, BannerLoadProgressResolver::class.java)
        holder.mCardsListView.layoutManager = layoutManager
        holder.mCardsListView.adapter = bannerAdapter
        holder.mCardsListView.addItemDecoration(itemDecorator)
        holder.mCardsListView.addItemDecoration(marginDecorator)
        itemDecorator.setOnScreenListener(onScreenListener)

        imagePreLoader.setListener(preloadListener)
    }

    /**
     * The load listener is replaced on every call. Once the cards are ready, the given cards and
     * click listener are ignored and only the listener is notified.
     */
    fun setAdsData(cards: List<AdsCard>, onClickListener: OnItemClickListener<AdsCard>,
                   onAdLoadListener: OnAdLoadCompleteListener) {
        this.adLoadListener = onAdLoadListener
        if (cardsReady) {
            notifyAdLoadComplete()
        } else {
            preloadCards(cards, onClickListener)
        }
    }

    fun unbindHolder(holder: BannersAdapter.RbServerCarouselBannerHolder) {
        // Only the item decorator is released from the list; the adapter and the margin decorator
        // stay attached.
        itemDecorator.release(holder.mCardsListView)
    }

    private fun applyCards(list: List<AdsCard>, listener: OnItemClickListener<AdsCard>) {
        bannerAdapter.setOnItemClickListener(listener)
        bannerAdapter.setItems(list)
    }

    private fun notifyAdLoadComplete() {
        if (adLoadListener != null) {
            adLoadListener!!.onAdLoadComplete()
        }
    }

    /**
     * Progress is shown only if a resolver is set. The click listener is kept to be applied with
     * the cards after the preload succeeds.
     */
    private fun preloadCards(list: List<AdsCard>, onItemClickListener: OnItemClickListener<AdsCard>) {
        if (progressResolver != null) {
            progressResolver!!.showProgress()
        }
        cards.clear()
        cards.addAll(list)
        clickListener = onItemClickListener
        // Only the first three card images are preloaded
        val imageUrls = arrayOfNulls<String>(3)
        // With five cards, the URLs of cards 0 to 2 are filled; with one card the array is its URL
        // followed by two nulls, and all three slots are passed to preload.
        for (i in list.take(3).indices) {
            imageUrls[i] =
                cardsImageSize.getImageUrl(list[i].cardImages)
        }
        imagePreLoader.preload(*imageUrls)
    }

    /**
     * Puts the margin on both sides of each item except the outer edges. With three items and a
     * margin of 8, the first gets 0 left and 8 right, the middle 8 and 8, and the last 8 left and
     * 0 right, so neighbours are 16 apart. A single item gets 0 on both sides.
     */
    class CardsMarginItemDecorator constructor(private val adapter: RecyclerView.Adapter<*>, margin: Int) :
        RecyclerView.ItemDecoration() {
        private val margin: Int
        override fun getItemOffsets(outRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // adapterPosition is NO_POSITION (-1) while the holder's position is unknown; such an
            // item counts as neither first nor last and gets the margin on both sides.
            val adapterPosition = parent.getChildViewHolder(view).adapterPosition
            if (isFirstItem(adapterPosition)) {
                outRect.left = 0
            } else {
                outRect.left = margin
            }
            if (isLastItem(adapterPosition)) {
                outRect.right = 0
            } else {
                outRect.right = margin
            }
        }

        private fun isLastItem(adapterPosition: Int): Boolean {
            return adapterPosition == adapter.itemCount - 1
        }

        private fun isFirstItem(adapterPosition: Int): Boolean {
            return adapterPosition == 0
        }

        init {
            this.margin = margin
        }
    }

    /**
     * Each call builds a new controller with its own adapter, decorators and preloader.
     */
    companion object Factory {
        @JvmStatic
        fun getInstance(context: Context): RbCarouselCardsViewController {
            return RbCarouselCardsViewController(context)
        }
    }
}
