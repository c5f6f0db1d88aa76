package ru.pelraro.ui.fragments.view.toolbar.base

import android.graphics.Typeface

/** A toolbar whose title font and icon colors can be set. */
interface ToolbarWithTitleView {
    fun setIconTint(color: Int)

    fun setIconColor(color: Int)

    fun setTitleTypeface(typeface: Typeface?)
}
