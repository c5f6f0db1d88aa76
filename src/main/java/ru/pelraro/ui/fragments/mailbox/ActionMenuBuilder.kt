package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.BarPlace

/** Collects the actions of the bar at [place] in the order they are added. */
class ActionMenuBuilder(private val configuration: Configuration, private val place: BarPlace) {

    private val items = mutableListOf<ActionMenu.Item>()

    fun addAction(action: String, visibilityType: ActionMenu.VisibilityType, run: () -> Unit): ActionMenuBuilder = apply {
        items.add(ActionMenu.Item(action, visibilityType, run))
    }

    fun build(): ActionMenu = ActionMenu(place, items.toList())
}
