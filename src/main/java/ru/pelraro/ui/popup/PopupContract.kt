package ru.pelraro.ui.popup

interface PopupContract {

    enum class CancelWay { FADE_CLICKED, ANCHOR_VIEW_CLICKED, ALLOWED_ZONE_CLICKED, BACK_BUTTON_CLICKED }

    interface Presenter {
        /**
         * `pinned`: the popup was showing before the owner was recreated and is shown again at once.
         */
        fun onViewReady(pinned: Boolean)

        fun onShowRequested(): Boolean

        fun onPopupCancelled(way: CancelWay)

        /**
         * The popup's start: a popup that was not showing before is shown on request.
         */
        fun onStart(isShown: Boolean) {
            onViewReady(isShown)
            if (!isShown) {
                onShowRequested()
            }
        }

        fun onStop() {}

        fun onCancel(way: CancelWay) = onPopupCancelled(way)
    }

    interface View {
        fun isPopupShowing(): Boolean

        fun dismissPopup(notifyListeners: Boolean)

        fun scrollToBottom()

        fun notifyVisibilityChanged(isShowing: Boolean)

        fun isShown(): Boolean = isPopupShowing()

        fun dismiss(notifyListeners: Boolean) = dismissPopup(notifyListeners)
    }
}
