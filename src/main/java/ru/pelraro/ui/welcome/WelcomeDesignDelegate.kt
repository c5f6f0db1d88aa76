package ru.pelraro.ui.welcome

import android.app.Activity
import android.graphics.Color
import ru.pelraro.utils.StatusBarUtils

/**
 * The welcome screens' look: the screen's picture shows through a transparent status bar.
 */
class WelcomeDesignDelegate {
    companion object {
        fun applyDesign(activity: Activity) {
            StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
        }
    }
}
