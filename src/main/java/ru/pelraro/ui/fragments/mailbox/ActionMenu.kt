package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.content.BarPlace

/** A bar's actions in their order: each with its name, how it shows and what it runs. */
class ActionMenu(val place: BarPlace, val items: List<Item>) {

    enum class VisibilityType { ALWAYS_SHOWN }

    class Item(val action: String, val visibilityType: VisibilityType, val perform: () -> Unit)
}
