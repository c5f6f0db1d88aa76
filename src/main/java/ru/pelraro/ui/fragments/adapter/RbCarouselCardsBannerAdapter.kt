/*
 * Keeps its own list of cards, replaced whole on each setItems call. Each row is bound by loading,
 * with Glide, the image URL that the chosen size picks from the card's images. The click listener
 * can be set or replaced at any time.
 */
package ru.pelraro.ui.fragments.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.my.mail.R
import ru.pelraro.data.entities.AdsCard
import ru.pelraro.logic.content.AdsCardImageSize

/**
 * The cards of an ads carousel: each shows its title and its image in the carousel's size; a tap goes to the
 * click listener. Item ids are the cards' ids.
 */
class RbCarouselCardsBannerAdapter(private val imageSize: AdsCardImageSize) :
    RecyclerView.Adapter<RbCarouselCardsBannerAdapter.CardHolder>() {

    private val items = ArrayList<AdsCard>()
    private var clickListener: OnItemClickListener<AdsCard>? = null

    init {
        // Stable ids have to be switched on before any observer is registered, which is why this
        // happens at construction; getItemId then supplies each card's id.
        setHasStableIds(true)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<AdsCard>) {
        clickListener = listener
    }

    /**
     * Copying into the private list means later changes to the caller's list do not show until
     * setItems is called again.
     */
    fun setItems(cards: List<AdsCard>) {
        items.clear()
        items.addAll(cards)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.rb_carousel_card_item, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = items[position]
        holder.title.text = card.title
        Glide.with(holder.image).load(imageSize.getImageUrl(card.cardImages)).into(holder.image)
        // The listener is read at tap time, so a listener set after binding still gets taps; with
        // none set, a tap does nothing.
        holder.itemView.setOnClickListener { clickListener?.onItemClick(card) }
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.card_image)
        val title: TextView = view.findViewById(R.id.card_title)
    }
}
