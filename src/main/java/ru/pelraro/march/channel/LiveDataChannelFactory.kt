package ru.pelraro.march.channel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Channels over LiveData: observers are tied to [owner], the screen that obtained the interactor last,
 * so they stop when it goes. Values posted off the main thread reach the main thread.
 */
class LiveDataChannelFactory(var owner: LifecycleOwner) : DataChannelFactory {

    override fun <T> createStateChannel(comparator: StateComparator<T>): DataChannel<T> =
        LiveDataChannel(comparator)

    override fun <T> createEventChannel(): DataChannel<T> = LiveDataChannel(null)

    /** A state channel (with a comparator) replays its value to a new observer; an event channel does not. */
    private inner class LiveDataChannel<T>(private val comparator: StateComparator<T>?) : DataChannel<T> {

        private val data = MutableLiveData<Event<T>>()

        override val value: T?
            get() = data.value?.value

        override fun post(value: T) {
            if (comparator != null && data.value != null && comparator.isSame(data.value?.value, value)) {
                return
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.value = Event(value)
            } else {
                Handler(Looper.getMainLooper()).post { data.value = Event(value) }
            }
        }

        override fun observe(observer: (T) -> Unit) {
            val seen = if (comparator == null) data.value else null
            data.observe(owner) { event -> if (event !== seen) observer(event.value) }
        }
    }

    private class Event<T>(val value: T)
}
