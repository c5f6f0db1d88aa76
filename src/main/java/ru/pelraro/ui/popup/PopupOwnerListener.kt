package ru.pelraro.ui.popup

import android.os.Bundle

/**
 * A popup shown over its owner screen: gets the owner's taps, back presses and state saving.
 */
interface PopupOwnerListener {
    fun onFadeClicked()

    fun onAnchorViewClicked()

    fun onAllowedZoneClicked()

    /** True when the popup took the back press. */
    fun onBackPressed(): Boolean

    fun onDismissRequested()

    fun onDismissIfShowing()

    fun saveState(outState: Bundle)
}
