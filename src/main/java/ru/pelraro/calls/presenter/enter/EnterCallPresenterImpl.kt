/*
 * Drives the enter-call screen: on creation it subscribes to the interactor's account channel and
 * pushes each account's email and full name to the view twice, once as account and once as
 * details. Starting a call logs an analytics event chosen by the video flag, then asks the
 * permission manager for permissions. The shared callback either opens the conversation for
 * roomUrl, passing on the grant result, or reports a denied permission to the view.
 */
package ru.pelraro.calls.presenter.enter

import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.interactor.InteractorFactory
import ru.pelraro.calls.permission.PermissionCallCallback
import ru.pelraro.calls.permission.PermissionCallManager

class EnterCallPresenterImpl(
    private val view: EnterCallContract.View,
    private val navigator: CallsNavigator,
    private val roomUrl: String,
    interactorFactory: InteractorFactory,
    private val permissionCallManager: PermissionCallManager,
    private val analytics: CallsAnalytics
): EnterCallContract.Presenter {
    /**
     * Must stay above the init block that reads it, because Kotlin runs property initializers and
     * init blocks in textual order.
     */
    private val interactor = interactorFactory.createEnterCallInteractor()

    init {
        interactor.accountChannel.subscribe {
            view.showAccount(it.email, it.fullName)
            view.showAccountDetails(it.email, it.fullName)
        }
    }

    private val permissionCallback = object : PermissionCallCallback {
        override fun onPermissionResult(granted: Boolean) {
            // Navigation happens whether or not permission was granted; the flag is handed on to
            // the navigator rather than checked here.
            navigator.openConversationByUrl(roomUrl, granted)
        }

        override fun onPermissionDenied(permission: String) {
            // A denied permission only updates the view and opens no conversation.
            view.showPermissionDenied(permission)
        }
    }

    override fun startCall(withVideo: Boolean) {
        if (withVideo) {
            analytics.onStartCallWithVideoClicked()
        } else {
            analytics.onStartWithoutVideoClicked()
        }
        // The same callback object serves every request, with or without video.
        permissionCallManager.requestPermissions(withVideo, permissionCallback)
    }
}
