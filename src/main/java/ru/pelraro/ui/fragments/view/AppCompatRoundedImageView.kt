/*
 * Clips its drawing to a rounded-rectangle outline, which is recomputed from the current size
 * whenever the outline updates.
 */
package ru.pelraro.ui.fragments.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to rounded corners; round (half its size) until a radius is set.
 */
class AppCompatRoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var cornerRadius: Float? = null

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // With no radius set, a 120 by 80 view gets radius 40 and a pill shape, and a
                // square view becomes a circle.
                val radius = cornerRadius ?: (minOf(view.width, view.height) / 2f)
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // Asks the provider for a fresh outline so the new radius shows.
        invalidateOutline()
    }
}
