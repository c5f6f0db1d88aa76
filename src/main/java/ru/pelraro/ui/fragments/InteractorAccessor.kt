/*
 * Holds interactor work back until an error listener is set: while none is set, actions given to
 * runWithAccess are queued. setErrorListener then builds a SimpleInteractorAccessor over the data
 * manager and hands it every queued action.
 */
package ru.pelraro.ui.fragments

import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityAction
import ru.pelraro.logic.content.AccessibilityErrorDelegate
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.InteractorAccessInvoker

class InteractorAccessor(private val dataManager: DataManager) : InteractorAccessInvoker {

    private val pendingActions = ArrayList<(AccessCallBackHolder) -> Unit>()
    private var simpleAccessor: SimpleInteractorAccessor? = null

    fun setErrorListener(errorListener: AccessibilityErrorDelegate) {
        val accessor = SimpleInteractorAccessor(errorListener, dataManager)
        pendingActions.forEach {
            // Queued actions are added without a callback.
            accessor.addAction(AccessibilityAction(it))
        }
        simpleAccessor = accessor
    }

    fun clearErrorListener() {
        // Later runWithAccess calls are queued again until a new listener is set.
        simpleAccessor = null
    }

    override fun runWithAccess(onCancelled: (() -> Boolean)?, onAccessDenied: (() -> Unit)?, action: (AccessCallBackHolder) -> Unit) {
        if (simpleAccessor != null) {
            simpleAccessor!!.addAction(AccessibilityAction(action), object : AccessCallBack {
                override fun onCancelled(): Boolean {
                    // A missing cancellation handler counts as not cancelled (false).
                    return onCancelled?.invoke() ?: false
                }

                override fun onAccessDenied() {
                    onAccessDenied?.invoke()
                }

                override fun onAccessed() {
                    // On success the same action is given again with this callback, or it is
                    // queued if the listener was cleared in the meantime.
                    simpleAccessor
                            ?.addAction(AccessibilityAction(action), this)
                            ?: pendingActions.add(action)
                }
            })
        } else {
            pendingActions.add(action)
        }
    }
}
