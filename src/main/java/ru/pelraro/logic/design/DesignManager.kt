package ru.pelraro.logic.design

/**
 * The app's design: whether the new design is on, and the per-account theme manager.
 */
interface DesignManager {
    fun isLeelooDesignEnabled(): Boolean
    fun getThemeManager(): ThemeManager
}
