package ru.pelraro.ui.fragments

/**
 * Told of each ads card that comes on screen.
 */
interface CardOnScreenListener {
    fun onCardOnScreen(adCardId: Long)
}
