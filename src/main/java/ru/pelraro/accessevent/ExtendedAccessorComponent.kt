package ru.pelraro.accessevent

import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessibilityAction

/**
 * Runs a screen part's actions through the accessor of its current host; actions given while no
 * host is attached wait for the next one.
 */
interface ExtendedAccessorComponent {
    fun addAction(action: AccessibilityAction, callBack: AccessCallBack? = null)
}
