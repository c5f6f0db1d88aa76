package ru.pelraro.dynamicfeature.marusia

import ru.pelraro.dynamicfeature.base.BaseNavigator

/**
 * Navigation for Marusia that adds a way to open the assistant.
 */
interface MarusiaNavigator : BaseNavigator {
    fun openAssistant()
}
