/*
 * Records each state and event channel it creates, so that all of them can later be bound to
 * another factory through bindChannels.
 */
package ru.pelraro.march.channel

class LazyDataChannelFactory : DataChannelFactory {

    private val channels: MutableList<LazyDataChannel<*>> = ArrayList()

    override fun <T> createStateChannel(comparator: StateComparator<T>): DataChannel<T> {
        val channel = StateChannel(comparator)
        channels.add(channel)
        return channel as DataChannel<T>
    }

    override fun <T> createEventChannel(): DataChannel<T> {
        val channel = LazyEventChannel<T>()
        channels.add(channel)
        return channel as DataChannel<T>
    }

    /**
     * Calls bind with the given factory on every recorded channel, in creation order.
     */
    fun bindChannels(factory: DataChannelFactory) {
        for(channel in channels) {
            channel.bind(factory)
        }
    }
}
