/*
 * Ties an interactor's lifetime to a ViewModel: onCreate runs when the ViewModel is constructed
 * and onDestroy runs when it is cleared. It also holds a LiveDataChannelFactory.
 */
package ru.pelraro.march.interactor

import androidx.lifecycle.ViewModel
import ru.pelraro.march.channel.LiveDataChannelFactory

class InteractorViewModel<I : Interactor>(
    private val interactor: I,
    private val channelFactory: LiveDataChannelFactory
) : ViewModel() {

    fun getInteractor() : I {
        return interactor
    }

    fun getChannelFactory(): LiveDataChannelFactory {
        return channelFactory
    }

    init {
        interactor.onCreate()
    }

    override fun onCleared() {
        interactor.onDestroy()
    }
}
