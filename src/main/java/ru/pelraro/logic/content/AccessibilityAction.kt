package ru.pelraro.logic.content

/**
 * An action waiting for an access check; it gets the holder through which the data layer reports access errors.
 */
class AccessibilityAction(val action: (AccessCallBackHolder) -> Unit)
