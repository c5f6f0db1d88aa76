/*
 * Builds the three call-screen presenters from one set of dependencies held in the constructor.
 * Each call creates a new presenter. Every presenter this factory makes gets the same navigator,
 * interactor factory, permission manager, clipboard manager and analytics instances, as far as it
 * needs them. Only the conversation presenter gets objects of its own: a new BoundServiceDelegate
 * built on the activity context, and loggers tagged per class.
 */
package ru.pelraro.calls.presenter

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.Logger
import ru.pelraro.calls.interactor.InteractorFactory
import ru.pelraro.calls.permission.PermissionCallManager
import ru.pelraro.calls.presenter.conversation.ConversationPresenter
import ru.pelraro.calls.presenter.conversation.ConversationPresenterImpl
import ru.pelraro.calls.presenter.enter.EnterCallContract
import ru.pelraro.calls.presenter.enter.EnterCallPresenterImpl
import ru.pelraro.calls.presenter.start.StartCallContract
import ru.pelraro.calls.presenter.start.StartCallPresenterImpl
import ru.pelraro.calls.service.BoundServiceDelegate

internal class PresenterFactoryImpl(
    private val appContext: Context,
    private val interactorFactory: InteractorFactory,
    private val navigator: CallsNavigator,
    private val clipboardManager: ClipboardManager,
    private val logger: Logger,
    private val permissionCallManager: PermissionCallManager,
    private val analytics: CallsAnalytics
) : PresenterFactory {
    override fun createConversationPresenter(
        view: ConversationPresenter.View,
        videoEnabled: Boolean,
        roomId: String,
        roomUrl: String,
        isNewConversation: Boolean,
        activityContext: Context
    ): ConversationPresenter =
        ConversationPresenterImpl(
            clipboardManager = clipboardManager,
            view = view,
            navigator = navigator,
            interactorFactory = interactorFactory,
            videoEnabled = videoEnabled,
            roomId = roomId,
            roomUrl = roomUrl,
            isNewConversation = isNewConversation,
            boundServiceDelegate = BoundServiceDelegate(
                activityContext,
                logger.withTag("BoundServiceDelegate")
            ),
            logger = logger.withTag("ConversationPresenter"),
            analytics = analytics,
            isLandscape = activityContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        )

    override fun createStartCallPresenter(view: StartCallContract.View): StartCallContract.Presenter {
        // Resources come from the application context, not from an activity.
        val resources = appContext.resources
        return StartCallPresenterImpl(
            clipboardManager = clipboardManager,
            view = view,
            navigator = navigator,
            resources = resources,
            interactorFactory = interactorFactory,
            permissionCallManager = permissionCallManager,
            analytics = analytics
        )
    }

    override fun createEnterCallPresenter(view: EnterCallContract.View, roomUrl: String): EnterCallContract.Presenter =
        EnterCallPresenterImpl(
            view = view,
            navigator = navigator,
            roomUrl = roomUrl,
            interactorFactory = interactorFactory,
            permissionCallManager = permissionCallManager,
            analytics = analytics
        )
}
