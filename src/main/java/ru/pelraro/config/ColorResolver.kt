/*
 * Picks a color for the current light or dark theme. An explicit color given for that theme wins,
 * and otherwise a color resource is used as the fallback.
 */
package ru.pelraro.config

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import ru.pelraro.util.DarkThemeUtils

class ColorResolver internal constructor(
    private val defaultColorRes: Int?,
    private val lightColor: Int?,
    private val darkColor: Int?
) {
    constructor(lightColor: String?, darkColor: String?) : this(null, lightColor, darkColor)

    /**
     * Empty strings count as absent; non-empty ones go through Color.parseColor, which throws on
     * text it cannot parse.
     */
    constructor(defaultColorRes: Int?, lightColor: String?, darkColor: String?) : this(
        defaultColorRes,
        lightColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) },
        darkColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
    )

    fun getColor(context: Context): Int {
        return if (DarkThemeUtils.isDarkTheme(context)) {
            // When the theme's color is absent, defaultColorRes must be set, or the !! throws.
            darkColor ?: ContextCompat.getColor(context, defaultColorRes!!)
        } else {
            lightColor ?: ContextCompat.getColor(context, defaultColorRes!!)
        }
    }

    /**
     * Like getColor, but yields null instead of throwing when neither a theme color nor a resource
     * is present.
     */
    fun getColorOrNull(context: Context): Int? {
        val color = if (DarkThemeUtils.isDarkTheme(context)) darkColor else lightColor
        return color ?: defaultColorRes?.let { ContextCompat.getColor(context, it) }
    }
}
