/*
 * Accepts a function that is handed a bottom drawer BottomSheetCallback.
 */
package ru.pelraro.ui

import ru.pelraro.ui.bottomdrawer.BottomDrawerFragment

interface BottomDrawerResolver {
    fun addBottomSheetCallback(callback: (BottomDrawerFragment.BottomSheetCallback) -> Unit)
}
