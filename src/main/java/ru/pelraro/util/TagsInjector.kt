package ru.pelraro.util

import android.view.View

/**
 * Marks a view with a tag telling whether it is shown to the user, for UI automation.
 */
class TagsInjector {

    fun setVisible(view: View?, visible: Boolean) {
        view?.tag = if (visible) TAG_VISIBLE else TAG_HIDDEN
    }

    companion object {
        const val TAG_VISIBLE = "visible"
        const val TAG_HIDDEN = "hidden"
    }
}
