/*
 * Reports Int.MAX_VALUE items so that the strip scrolls almost without end, and maps each position
 * onto the provider's items by modulo. A tap reads the holder's position at the moment of the tap,
 * not the position it was bound at, and passes it along with the item's service and theme.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R

/**
 * The endless strip of mail-service logos: position p shows item p mod the item count; a tap
 * reports the position with the item's service and theme.
 */
class HorizontalLogoAdapter(
    private val dataProvider: LogoDataProvider,
    private val listener: LogoClickListener,
    private val context: Context
) : RecyclerView.Adapter<HorizontalLogoAdapter.LogoHolder>() {

    class LogoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.logo)
        val text: TextView = view.findViewById(R.id.logo_text)
    }

    override fun getItemCount() = Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LogoHolder(LayoutInflater.from(context).inflate(R.layout.login_logo_item, parent, false))

    override fun onBindViewHolder(holder: LogoHolder, position: Int) {
        val items = dataProvider.items
        // Example: with 5 items, position 12 shows item 2. The provider must hold at least one
        // item, or the modulo throws ArithmeticException.
        val item = items[position % items.size]
        // An icon of -1 means there is no image. Clearing the drawable stops a recycled holder
        // from still showing the previous item's logo.
        if (item.icon != -1) holder.logo.setImageResource(item.icon) else holder.logo.setImageDrawable(null)
        holder.text.text = item.text
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read when the tap happens, so it reflects moves made after
            // binding. It is RecyclerView.NO_POSITION while the holder is not bound.
            listener.onLogoClick(holder.bindingAdapterPosition, item.service, item.theme)
        }
    }
}
