/*
 * Overrides the themed base toolbar colors: the action bar, its title text and the status bar are
 * transparent, icons are white whatever the selected state, and the navigation bar takes a
 * resource color.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeBaseToolbarConfiguration

class AboutScreenToolbarConfiguration(context: Context) : ThemeBaseToolbarConfiguration(context) {
    @ColorInt
    override fun getNavigationBarColor(): Int {
        // This is the only value here read from resources; the others are fixed platform color
        // constants.
        return ContextCompat.getColor(context, R.color.leeloo_navigation_bar_marshmallow)
    }

    @ColorInt
    override fun getActionBarColor(): Int {
        return Color.TRANSPARENT
    }

    @ColorInt
    override fun getIconColor(selected: Boolean): Int {
        return Color.WHITE
    }

    override fun getActionBarTextColor(): Int {
        return Color.TRANSPARENT
    }

    @ColorInt
    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }
}
