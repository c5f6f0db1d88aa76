package ru.pelraro.calls.utils

import kotlin.math.abs
import kotlin.math.min

/**
 * Classifies a screen size by whichever of 4:3 or 16:9 its aspect ratio is nearest.
 */
class ScreenUtils {

    companion object {

        /**
         * Returns 0 when the aspect ratio of the given sides is closer to 4:3, 1 when it is closer to 16:9.
         */
        @JvmStatic
        fun getAspectRatioType(w: Int, h: Int): Int {
            val ratio = w.coerceAtLeast(h).toDouble() / min(w, h).toDouble()
            val rate43 = 4 / 3.toDouble()
            val rate16_9 = 16 / 9.toDouble()
            // Ties go to 4:3. For example, 1920x1080 gives 1.78 and returns 1, while 1024x768
            // gives 1.33 and returns 0.
            return if (abs(ratio - rate43) <= abs(ratio - rate16_9)) {
                0
            } else {
                1
            }
        }
    }
}
