package ru.pelraro.logic.content

/**
 * Runs an interactor's action only once the access check lets it; the check may cancel it (onCancelled, true
 * when handled) or refuse it (onAccessDenied).
 */
interface InteractorAccessInvoker {

    fun runWithAccess(
        onCancelled: (() -> Boolean)? = null,
        onAccessDenied: (() -> Unit)? = null,
        action: (AccessCallBackHolder) -> Unit
    )
}
