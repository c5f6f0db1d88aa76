package ru.pelraro.settings.items.list

import ru.pelraro.march.channel.DataChannel

/** A list row's chosen value. */
interface ListItemInteractor {

    val channel: DataChannel<String>

    fun setValue(value: String)

    fun click()
}
