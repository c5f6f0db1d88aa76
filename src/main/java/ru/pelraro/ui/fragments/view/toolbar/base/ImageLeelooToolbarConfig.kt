/*
 * Recolors the Leeloo theme toolbar for the attachment gallery. The action bar, status bar and
 * navigation bar all resolve the same gallery resource, and the title uses its own text color.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeLeelooToolbarConfiguration

class ImageLeelooToolbarConfig(appContext: Context) : ThemeLeelooToolbarConfiguration(appContext) {

    @ColorInt
    override fun getActionBarColor(): Int {
        return ContextCompat.getColor(appContext, R.color.attach_gallery_actionbar)
    }

    @ColorInt
    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(appContext, R.color.attach_gallery_actionbar)
    }

    @ColorInt
    override fun getActionBarTextColor(): Int {
        return ContextCompat.getColor(appContext, R.color.attach_name_title)
    }

    @ColorInt
    override fun getNavigationBarColor(): Int {
        return ContextCompat.getColor(appContext, R.color.attach_gallery_actionbar)
    }

    /**
     * Ignores selected, so icon tint and icon color both come from the same selector resource.
     * ContextCompat.getColor on a selector yields its default color.
     */
    override fun getIconTint(selected: Boolean): Int {
        return ContextCompat.getColor(appContext, R.color.action_bar_button_tint_selector)
    }

    override fun getIconColor(selected: Boolean): Int {
        return ContextCompat.getColor(appContext, R.color.action_bar_button_tint_selector)
    }
}
