/*
 * Binds plates shown as a bottom sheet. It inflates bottom_plate and clips its sheet_container to
 * an outline with only the top corners rounded. The plate image is hidden when the view model has
 * no image info. The default gravity is LEFT.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.my.mail.R
import ru.pelraro.ui.presentation.PlatePresenter
import ru.pelraro.utils.ViewUtils

internal class BottomPlateBindDelegate(presenter: PlatePresenter) : PlateBindDelegate(presenter) {

    override fun getDefaultGravity(context: Context) = Gravity.LEFT

    fun createHolder(viewGroup: ViewGroup?, context: Context): BottomPlateHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.bottom_plate, viewGroup, false)
        val holder =
            BottomPlateHolder(view)
        val container: View = holder.itemView.findViewById(R.id.sheet_container)
        container.outlineProvider = BottomPlateOutlineProvider
        // Without clipToOutline, the outline would only shape shadows, and the content would not
        // be clipped to the rounded corners.
        container.clipToOutline = true
        return holder
    }

    override fun bindImage(image: ImageView, plate: PlatePresenter.PlateViewModel) {
        if (plate.hasImageInfo()) {
            // The view is made visible before the parent binds the image; plates without image
            // info skip binding entirely and take no space.
            image.visibility = View.VISIBLE
            super.bindImage(image, plate)
        } else {
            image.visibility = View.GONE
        }
    }

    class BottomPlateHolder(itemView: View) : PlateBindDelegate.BasePlateHolder(itemView)

    private object BottomPlateOutlineProvider : ViewOutlineProvider() {

        override fun getOutline(view: View, outline: Outline?) {
            // A null outline leaves nothing to configure.
            outline ?: return
            val cornerRadius = ViewUtils.dpToPx(
                12,
                view.context
            )
            // The rect reaches cornerRadius below the view, so the lower rounded corners fall
            // outside the bounds and only the top two appear rounded; for a view 300 high with
            // radius 24, the rect spans 0..324.
            outline.setRoundRect(0, 0, view.width, view.height + cornerRadius, cornerRadius.toFloat())
        }
    }

    companion object
}
