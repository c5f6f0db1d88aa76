package ru.pelraro.logic.content

/**
 * The sizes an ads card's image comes in, each for cards up to maxWidth pixels wide.
 */
enum class AdsCardImageSize(val maxWidth: Int) {
    SMALL(360), MEDIUM(720), LARGE(Int.MAX_VALUE);

    fun getImageUrl(cardImages: Map<AdsCardImageSize, String>): String? = cardImages[this]
}
