package ru.pelraro.settings.items.checkbox

import ru.pelraro.march.channel.DataChannel

/** A switch row's state: the checked value and its toggle. */
interface CheckboxInteractor {

    val channel: DataChannel<Boolean>

    fun toggle()
}
