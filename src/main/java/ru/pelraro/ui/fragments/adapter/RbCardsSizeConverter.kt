package ru.pelraro.ui.fragments.adapter

import ru.pelraro.logic.content.AdsCardImageSize

/**
 * Picks the smallest card image size that covers a card of the given width in pixels.
 */
class RbCardsSizeConverter {
    fun convert(cardWidth: Int): AdsCardImageSize = AdsCardImageSize.values().first { cardWidth <= it.maxWidth }
}
