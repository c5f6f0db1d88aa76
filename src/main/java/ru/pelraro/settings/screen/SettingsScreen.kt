package ru.pelraro.settings.screen

import android.view.View
import android.view.ViewGroup
import ru.pelraro.march.interactor.InteractorObtainer

/**
 * Fills a container with one view per item that the creator's interactor publishes, in its order; each
 * new list replaces the views of the previous one.
 */
object SettingsScreen {

    @JvmStatic
    fun <T> show(obtainer: InteractorObtainer, container: ViewGroup, creator: Creator<T>) {
        val interactor = creator.createInteractor(obtainer)
        interactor.channel.observe { items ->
            container.removeAllViews()
            items.mapNotNull { creator.createView(it) }.forEach { container.addView(it) }
        }
    }

    interface Creator<T> {

        fun createView(item: T): View?

        fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<T>
    }
}
