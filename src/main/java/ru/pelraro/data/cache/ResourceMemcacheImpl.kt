package ru.pelraro.data.cache

import android.content.res.Configuration

/**
 * Keys of the resources kept in memory: a resource is kept per screen size bucket.
 */
object ResourceMemcacheImpl {

    /** "small", "normal", "large" or "xlarge" for the screen of [configuration], else "undefined". */
    @JvmStatic
    fun createKey(configuration: Configuration): String = when (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
        Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
        Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
        Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
        Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
        else -> "undefined"
    }
}
