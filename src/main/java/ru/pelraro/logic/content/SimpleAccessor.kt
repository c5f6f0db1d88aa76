package ru.pelraro.logic.content

/**
 * Runs actions under the access check of the screen that gives it.
 */
interface SimpleAccessor {
    fun addAction(action: AccessibilityAction, callBack: AccessCallBack? = null)
}
