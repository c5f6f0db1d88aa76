package ru.pelraro.uikit.utils

import android.content.Context
import android.graphics.Typeface

object TypeFaceUtil {
    private val cache = HashMap<String, Typeface>()

    /** The typeface in the given asset file, or the default one when the app has no such asset. */
    @JvmStatic
    fun getTypeface(context: Context, assetPath: String): Typeface = synchronized(cache) {
        cache.getOrPut(assetPath) {
            try {
                Typeface.createFromAsset(context.assets, assetPath)
            } catch (e: RuntimeException) {
                Typeface.DEFAULT
            }
        }
    }
}
