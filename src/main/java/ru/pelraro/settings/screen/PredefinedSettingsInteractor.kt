/*
 * Posts a fixed list of settings items once, when the interactor is created.
 */
package ru.pelraro.settings.screen

class PredefinedSettingsInteractor<T>(
    private val items: List<T>) : SettingsInteractor<T>() {

    override val channel = channelFactory.createStateChannel<List<T>>()

    override fun onCreate() {
        channel.post(items)
    }
}
