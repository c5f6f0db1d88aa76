/*
 * Wires the calls module into the application in one call: it creates a shared token provider,
 * builds the component graph from the given services, and registers everything under CallsScope.
 * Components receive each other through constructors, so the presenter factory component reaches
 * the calls dependency and the navigator through the same component instances that are registered.
 */
package ru.pelraro.calls.setup

import android.app.Application
import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.OkTokenProvider
import ru.pelraro.calls.presenter.PresenterFactory
import ru.pelraro.calls.sdk.MutableTokenProvider
import ru.pelraro.march.internal.dependency.registerScope

class CallsSetUp {
    fun setUp(
        app: Application,
        callsDataRepository: CallsDataRepository,
        callsRepository: CallsRepository,
        logger: Logger,
        analytics: CallsAnalytics,
        avatarLoader: AvatarLoader
    ) {
        // One token provider instance goes to both the conversation component and the calls
        // dependency, so both work with the same tokens.
        val tokenProvider: MutableTokenProvider = OkTokenProvider()
        val conversationComponent = ConversationComponent(tokenProvider)
        val callsComponent = CallsDependencyComponent(
            analytics,
            logger,
            callsRepository,
            callsDataRepository,
            conversationComponent,
            tokenProvider
        )
        val notificationComponent = NotificationComponent()
        val navigatorComponent = NavigatorComponent(callsDataRepository)
        val presenterFactoryComponent = PresenterFactoryComponent(callsComponent, navigatorComponent)
        app.registerScope(CallsScope) {
            registerDependency(CallsDataRepository::class, callsDataRepository)
            registerDependency(AvatarLoader::class, avatarLoader)
            registerDependency(Logger::class, logger)
            registerDependency(CallsAnalytics::class, analytics)
            // Presenter factories are built per fragment and navigators per activity, matching the
            // host types their create methods take.
            registerFragmentComponent(PresenterFactory::class, presenterFactoryComponent)
            registerActivityComponent(CallsNavigator::class, navigatorComponent)
            // The calls dependency and the notification component are registered as required
            // rather than by type; the notification component's create only sets up the
            // notification channel and returns no value.
            registerRequired(callsComponent)
            registerRequired(notificationComponent)
        }
    }
}
