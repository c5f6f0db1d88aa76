package ru.pelraro.settings.screen

class PredefinedSettingsInteractor<out T>(
    private val items: List<T>) : SettingsInteractor<T>() {

    override val channel = channelFactory().stateChannel<List<T>>()

    override fun onCreate() {
        // The list is fixed at construction and posted once here.
        channel.post(items)
    }
}
