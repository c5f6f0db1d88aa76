package ru.pelraro.ui.fragments

import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityAction
import ru.pelraro.logic.content.AccessibilityErrorDelegate
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.SimpleAccessor

/**
 * Access is granted while an account is signed in and the action's data operation does not refuse it
 * (AccessibilityException); a refused action takes its cancel path, then the denied one unless the
 * cancellation was handled.
 */
class SimpleInteractorAccessor(
    private val errorDelegate: AccessibilityErrorDelegate,
    private val dataManager: DataManager
) : SimpleAccessor {

    override fun addAction(action: AccessibilityAction, callBack: AccessCallBack?) {
        try {
            if (dataManager.getCurrentLogin() == null) {
                throw AccessibilityException("no account signed in")
            }
            action.action(AccessCallBackHolder(errorDelegate, callBack))
        } catch (e: AccessibilityException) {
            if (callBack?.onCancelled() != true) {
                callBack?.onAccessDenied()
            }
        }
    }
}
