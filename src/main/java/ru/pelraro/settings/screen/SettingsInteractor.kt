package ru.pelraro.settings.screen

import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

/**
 * Decides which items a settings screen shows and publishes them as a list. A subclass gives its channel
 * under one of the names [channel], [itemsChannel] or [getItems], and fills it from [onCreate], [onAttach]
 * or [onStart]; all three run once, when the interactor is created.
 */
abstract class SettingsInteractor<T> : Interactor() {

    open val channel: DataChannel<List<T>>
        get() = itemsChannel()

    open fun itemsChannel(): DataChannel<List<T>> = getItems()

    open fun getItems(): DataChannel<List<T>> = channel

    override fun onCreate() {
        super.onCreate()
        onAttach()
        onStart()
    }

    open fun onAttach() {
    }

    open fun onStart() {
    }
}
