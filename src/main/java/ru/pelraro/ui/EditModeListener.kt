package ru.pelraro.ui

/**
 * Told when the mail list enters or leaves edit mode.
 */
interface EditModeListener {
    fun setExpandedState(mode: Boolean)
}
