/*
 * Lets the Leeloo toolbar configuration serve wherever a ThemeToolbarConfiguration is needed. It
 * fixes the search icon, search toolbar icon and secondary text colors to their theme variants,
 * and subclasses then override individual bar colors or menus.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.view.toolbar.base.LeelooToolbarConfiguration

/**
 * appContext is a public val, so subclasses such as ImageLeelooToolbarConfig read it in their
 * overrides.
 */
open class ThemeLeelooToolbarConfiguration(val appContext : Context) : LeelooToolbarConfiguration(appContext), ThemeToolbarConfiguration {

    /**
     * Discards the flag. The three colors below return their theme variants whatever is passed.
     */
    override fun setThemeEnabled(enable: Boolean) {
    }

    @ColorInt
    override fun getSearchIconColor(): Int {
        return ContextCompat.getColor(appContext, R.color.leeloo_search_toolbar_icon_theme)
    }

    @ColorInt
    override fun getSearchToolbarIconColor(): Int {
        return ContextCompat.getColor(appContext, R.color.leeloo_search_toolbar_icon_theme)
    }

    @ColorInt
    override fun getSecondaryTextColor(): Int {
        return ContextCompat.getColor(appContext, R.color.leeloo_text_secondary_theme)
    }
}
