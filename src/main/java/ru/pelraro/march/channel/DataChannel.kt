package ru.pelraro.march.channel

/**
 * A stream of values from an interactor to its presenters: `post`/`send` publish, `observe`/`subscribe`
 * get every value from then on (a state channel also hands its current value to a new observer).
 */
interface DataChannel<T> {

    val value: T?

    fun currentValue(): T? = value

    fun post(value: T)

    fun send(value: T) = post(value)

    fun observe(observer: (T) -> Unit)

    fun subscribe(observer: (T) -> Unit) = observe(observer)
}

fun <T> DataChannel<T>.observe(observer: (T) -> Unit) = observe(observer)
