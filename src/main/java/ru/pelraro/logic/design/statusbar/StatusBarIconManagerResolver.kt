/*
 * Provides a single property through which a StatusBarIconManager is handed out.
 */
package ru.pelraro.logic.design.statusbar

interface StatusBarIconManagerResolver {
    val statusBarIconManager: StatusBarIconManager
}
