package ru.pelraro.march.channel

/**
 * A channel that an interactor can use before a real factory exists: observers and values wait here
 * until [bind] hands them to a channel of that factory. Binding to the same factory again changes nothing.
 */
abstract class LazyDataChannel<T> : DataChannel<T> {

    private var factory: DataChannelFactory? = null
    private var channel: DataChannel<T>? = null
    private val observers: MutableList<(T) -> Unit> = ArrayList()
    private val pending: MutableList<T> = ArrayList()

    protected abstract fun create(factory: DataChannelFactory): DataChannel<T>

    /** Values posted before binding; a state channel keeps only the last one. */
    protected abstract fun keep(pending: MutableList<T>, value: T)

    @Synchronized
    fun bind(factory: DataChannelFactory) {
        if (this.factory === factory) {
            return
        }
        this.factory = factory
        val channel = create(factory)
        this.channel = channel
        observers.forEach { channel.observe(it) }
        pending.forEach { channel.post(it) }
        pending.clear()
    }

    override val value: T?
        @Synchronized get() = channel?.value ?: pending.lastOrNull()

    @Synchronized
    override fun post(value: T) {
        channel?.post(value) ?: keep(pending, value)
    }

    @Synchronized
    override fun observe(observer: (T) -> Unit) {
        channel?.observe(observer) ?: observers.add(observer)
    }
}

class StateChannel<T>(private val comparator: StateComparator<T>) : LazyDataChannel<T>() {

    override fun create(factory: DataChannelFactory): DataChannel<T> = factory.createStateChannel(comparator)

    override fun keep(pending: MutableList<T>, value: T) {
        pending.clear()
        pending.add(value)
    }
}

class LazyEventChannel<T> : LazyDataChannel<T>() {

    override fun create(factory: DataChannelFactory): DataChannel<T> = factory.createEventChannel()

    override fun keep(pending: MutableList<T>, value: T) {
        pending.add(value)
    }
}
