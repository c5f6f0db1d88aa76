package ru.pelraro.settings.items

import ru.pelraro.settings.items.checkbox.CheckboxInteractor
import ru.pelraro.settings.items.list.ListItemInteractor
import ru.pelraro.settings.items.statefultext.StatefulTextItemInteractor

/** Gives the interactor of a settings row stored under a preference key. */
interface ItemsInteractorFactory {

    fun createCheckboxItemInteractor(prefKey: String, defaultValue: Boolean): CheckboxInteractor

    fun createListItemInteractor(prefKey: String, defaultValue: String): ListItemInteractor

    fun createStatefulTextItemInteractor(prefKey: String): StatefulTextItemInteractor
}
