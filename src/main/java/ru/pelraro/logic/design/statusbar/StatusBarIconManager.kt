/*
 * Keeps, per tag, whether the status bar should use light styling and applies that choice to the
 * activity's window. setStatusBarLight records the choice and applies it at once, while
 * rememberState only records it so that applyStoredState can apply it later. On devices without
 * light status bar support, all three do nothing.
 */
package ru.pelraro.logic.design.statusbar

import android.app.Activity

import ru.pelraro.utils.SdkUtils
import ru.pelraro.utils.StatusBarUtils

class StatusBarIconManager(private val activity: Activity) {

    private val tagStates = linkedMapOf<String, Boolean>()

    fun setStatusBarLight(tag: String, isLight: Boolean) {
        if (!SdkUtils.supportsLightStatusBar()) {
            return
        }
        tagStates[tag] = isLight
        StatusBarUtils.setLightStatusBar(activity.window, isLight)
    }

    fun rememberState(tag: String, isLight: Boolean) {
        if (!SdkUtils.supportsLightStatusBar()) {
            return
        }
        tagStates[tag] = isLight
    }

    fun applyStoredState(tag: String) {
        if (!SdkUtils.supportsLightStatusBar()) {
            return
        }
        // A tag that was never stored leaves the window unchanged, even though isTagLight reports
        // it as light.
        tagStates[tag]?.let { StatusBarUtils.setLightStatusBar(activity.window, it) }
    }

    // Tags without a stored state count as light.
    fun isTagLight(tag: String): Boolean {
        return tagStates[tag] ?: true
    }

    companion object
}
