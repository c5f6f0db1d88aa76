package ru.pelraro.ui.popup

import android.os.Bundle

/**
 * Kept by the screen that shows a popup: hands the screen's events on to the popup of the moment.
 */
class PopupOwnerDelegate {

    private var listener: PopupOwnerListener? = null

    fun setListener(listener: PopupOwnerListener?) {
        this.listener = listener
    }

    fun onAnchorViewClicked() {
        listener?.onAnchorViewClicked()
    }

    fun onAllowedZoneClicked() {
        listener?.onAllowedZoneClicked()
    }

    fun onBackPressed(): Boolean = listener?.onBackPressed() ?: false

    fun dismiss() {
        listener?.onDismissRequested()
    }

    fun dismissIfShowing() {
        listener?.onDismissIfShowing()
    }

    fun saveState(outState: Bundle) {
        listener?.saveState(outState)
    }
}
