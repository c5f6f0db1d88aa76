package ru.pelraro.ui

import android.app.Activity
import android.view.View
import ru.pelraro.ui.backdrop.FadeBackDropDelegate

/**
 * The fading band is the top padding of the view [viewId]: [topColor] fades in over
 * [bottomColor], the sheet's own colour.
 */
class FadeBackDropDelegateImpl(
        private val activity: Activity,
        private val viewId: Int,
        private val topColor: Int,
        private val bottomColor: Int
) : FadeBackDropDelegate {

    override fun getFadeColor(): Int = topColor

    override fun getBackgroundColor(): Int = bottomColor

    override fun getBackgroundView(): View? = activity.findViewById(viewId)

    override fun getFadeOffset(): Int = getBackgroundView()?.paddingTop ?: 0

    override fun getContentPadding(): Int = getBackgroundView()?.let { it.paddingTop + it.paddingBottom } ?: 0

    override fun onFadeDisabled() {
        getBackgroundView()?.setBackgroundColor(bottomColor)
    }
}
