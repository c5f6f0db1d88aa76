package ru.pelraro.ui.backdrop

import android.view.View

/**
 * The fading band at the top of the backdrop's front sheet: its colours, the view that shows it
 * and its size.
 */
interface FadeBackDropDelegate {
    /** The colour that fades in at the top of the band. */
    fun getFadeColor(): Int

    /** The colour of the front sheet under the band. */
    fun getBackgroundColor(): Int

    fun getBackgroundView(): View?

    /** Height of the band, in pixels. */
    fun getFadeOffset(): Int

    /** Space the sheet keeps around its list, in pixels. */
    fun getContentPadding(): Int

    fun onFadeDisabled()
}
