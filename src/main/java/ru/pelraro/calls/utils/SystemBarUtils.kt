/*
 * Makes a window draw edge to edge behind a transparent status bar, with the light-bar look turned
 * off. On Oreo and later it also sets a black navigation bar. Before Marshmallow it colors the
 * status bar from a resource instead.
 */
package ru.pelraro.calls.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import ru.pelraro.calls.R
import ru.pelraro.utils.SdkUtils
import ru.pelraro.utils.ViewUtils

class SystemBarUtils {

    companion object {

        @JvmStatic
        fun applyTransparentSystemBars(window: Window?, context: Context) {
            // A null window makes the whole call do nothing.
            window?.run {
                @Suppress("DEPRECATION")
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                if (SdkUtils.isAtLeastMarshmallow()) {
                    // This assignment replaces every earlier visibility flag, so the block below
                    // starts from only these two layout flags.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    @Suppress("DEPRECATION")
                    statusBarColor = Color.TRANSPARENT
                    decorView.systemUiVisibility.let { visFlags ->
                        var flags = ViewUtils.removeFlag(visFlags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        if (SdkUtils.isAtLeastOreo()) {
                            flags = ViewUtils.removeFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                            navigationBarColor = Color.BLACK
                        }
                        decorView.systemUiVisibility = flags
                    }
                } else {
                    // Below Marshmallow the status bar gets the app's status_bar color rather than
                    // transparency.
                    @Suppress("DEPRECATION")
                    statusBarColor = ContextCompat.getColor(context, R.color.status_bar)
                }
            }
        }
    }
}
