/*
 * Base class whose subclasses create channels through a LazyDataChannelFactory they own;
 * bindChannels passes another factory on so those recorded channels get bound to it.
 */
package ru.pelraro.march.interactor

import androidx.annotation.CallSuper
import ru.pelraro.march.channel.DataChannelFactory
import ru.pelraro.march.channel.LazyDataChannelFactory

abstract class Interactor {

    @JvmField
    protected val channelFactory = LazyDataChannelFactory()

    fun getChannelFactory() : LazyDataChannelFactory {
        return channelFactory
    }

    fun bindChannels(factory: DataChannelFactory) {
        channelFactory.bindChannels(factory)
    }

    @CallSuper
    open fun onCreate() {

    }

    @CallSuper
    open fun onDestroy() {

    }
}
