package ru.pelraro.util

/**
 * Turns a duration in milliseconds into the range that analytics reports: "0-1", "1-3", "3-5", "5-10" seconds
 * or "10+".
 */
class CallTimeEvaluator {

    fun evaluate(durationMillis: Long): String {
        val seconds = durationMillis / 1000.0
        return BOUNDS.firstOrNull { seconds < it.second }?.let { "${it.first}-${it.second}" } ?: "10+"
    }

    private companion object {
        val BOUNDS = listOf(0 to 1, 1 to 3, 3 to 5, 5 to 10)
    }
}
