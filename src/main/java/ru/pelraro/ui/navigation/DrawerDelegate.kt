package ru.pelraro.ui.navigation

/**
 * Tells which drawers the screen shows; a screen without a side drawer is never open or sliding.
 */
interface DrawerDelegate {
    fun hasAccountDrawer(): Boolean
    fun hasFoldersDrawer(): Boolean
    fun isDrawerOpen(): Boolean = false
    fun isDrawerSliding(): Boolean = false
}
