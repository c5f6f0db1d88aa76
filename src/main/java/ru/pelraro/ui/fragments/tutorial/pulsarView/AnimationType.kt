package ru.pelraro.ui.fragments.tutorial.pulsarView

import android.content.Context

/**
 * How a pulsar looks: a full circle in one colour, or that circle pulsing twice with a border, each pulse [duration] ms.
 */
sealed class AnimationType {

    abstract fun getPulsarStrategy(delay: Long, context: Context): PulsarCircleView.PulsarStrategy

    class PulsarFullType(val color: Int) : AnimationType() {
        override fun getPulsarStrategy(delay: Long, context: Context) = PulsarCircleView.PulsarStrategy(color, 0, 0, delay)
    }

    class PulsarDoubleType(private val type: PulsarFullType, private val duration: Long, private val border: Int) : AnimationType() {
        override fun getPulsarStrategy(delay: Long, context: Context) = PulsarCircleView.PulsarStrategy(type.color, duration, border, delay)
    }
}
