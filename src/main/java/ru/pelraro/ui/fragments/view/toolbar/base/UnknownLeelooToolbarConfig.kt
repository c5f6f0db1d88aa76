/*
 * Changes two Leeloo theme toolbar values: the status bar color, chosen by platform version, and
 * the gallery image menu, which becomes the locked variant.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.MenuRes
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeLeelooToolbarConfiguration
import ru.pelraro.utils.SdkUtils

class UnknownLeelooToolbarConfig(appContext: Context) : ThemeLeelooToolbarConfiguration(appContext) {

    @ColorInt
    override fun getStatusBarColor(): Int {
        // When SdkUtils reports Marshmallow or later, the dedicated Leeloo status bar color is
        // used. Older versions get the attachment status bar color.
        return ContextCompat.getColor(appContext, if (SdkUtils.isAtLeastMarshmallow()) R.color.leeloo_status_bar_marshmallow else R.color.attach_leeloo_status_bar)
    }

    @MenuRes
    override fun getGalleryImageMenu(): Int {
        return R.menu.leeloo_attachments_gallery_image_locked
    }
}
