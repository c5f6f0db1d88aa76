/*
 * Exposes a CoordinatorLayout to callers that know only this interface.
 */
package ru.pelraro.ui

import androidx.coordinatorlayout.widget.CoordinatorLayout

interface CoordinatorLayoutResolver {
    val coordinatorLayout: CoordinatorLayout
}
