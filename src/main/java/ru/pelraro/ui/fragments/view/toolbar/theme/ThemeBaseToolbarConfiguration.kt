/*
 * Overrides only the icon and title colors, resolving each from resources on every call.
 * Everything else comes from ThemeLeelooToolbarConfiguration.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.my.mail.R

/** The toolbar over a theme: the theme colors, with inverted icons. */
open class ThemeBaseToolbarConfiguration(protected val context: Context) : ThemeLeelooToolbarConfiguration(context) {

    /**
     * isInverted is not used here, and both tint and color return R.color.icon_tint.
     */
    override fun getIconTint(isInverted: Boolean): Int = ContextCompat.getColor(context, R.color.icon_tint)

    override fun getIconColor(isInverted: Boolean): Int = ContextCompat.getColor(context, R.color.icon_tint)

    override fun getActionBarTextColor(): Int = ContextCompat.getColor(context, R.color.bar_text_theme)
}
