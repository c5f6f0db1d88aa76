package ru.pelraro.march.channel

/**
 * Tells a state channel whether a new state is the same as the current one; the same state is not posted again.
 */
interface StateComparator<T> {
    fun isSame(current: T?, new: T): Boolean
}

class SimpleStateComparator<T> : StateComparator<T> {
    override fun isSame(current: T?, new: T): Boolean = current == new
}
