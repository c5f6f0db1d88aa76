/*
 * Abstracts how state and event channels are created, so implementations choose concrete channel
 * types.
 */
package ru.pelraro.march.channel

interface DataChannelFactory {

    fun <T> createStateChannel(comparator: StateComparator<T> = SimpleStateComparator()) : DataChannel<T>

    fun <T> createEventChannel() : DataChannel<T>
}
