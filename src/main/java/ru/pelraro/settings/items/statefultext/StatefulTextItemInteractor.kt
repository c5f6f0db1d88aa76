package ru.pelraro.settings.items.statefultext

import ru.pelraro.march.channel.DataChannel

/** A navigation row whose summary tells whether its setting is on. */
interface StatefulTextItemInteractor {

    val channel: DataChannel<Boolean>
}
