/*
 * Builds the call interactors from the application and the shared CallsDependency, passing each
 * construction as a lambda to InteractorObtainer.obtain keyed by the implementation class. The
 * conversation interactor needs the most wiring. One ProximityInfoProviderImpl, built from the
 * sensor and power services, goes both to a new CallsAudioManager and to the interactor itself.
 * The interactor also receives repositories, the token provider, a fresh permission manager and a
 * renderer strategy.
 */
package ru.pelraro.calls.interactor

import android.app.Application
import android.content.Context
import android.hardware.SensorManager
import android.os.PowerManager
import ru.pelraro.calls.interactor.conversation.AllParticipantsRendererStrategy
import ru.pelraro.calls.interactor.conversation.ConversationInteractor
import ru.pelraro.calls.interactor.conversation.ConversationInteractorImpl
import ru.pelraro.calls.interactor.conversation.ProximityInfoProviderImpl
import ru.pelraro.calls.interactor.enter.EnterCallInteractor
import ru.pelraro.calls.interactor.enter.EnterCallInteractorImpl
import ru.pelraro.calls.interactor.start.StartCallInteractor
import ru.pelraro.calls.interactor.start.StartCallInteractorImpl
import ru.pelraro.calls.sdk.audio.CallsAudioManager
import ru.pelraro.calls.setup.CallsDependency
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.permissions.PermissionInteractorFactory
import ru.pelraro.permissions.PermissionManager

class InteractorFactoryImpl(
    private val application: Application,
    private val obtainer: InteractorObtainer,
    private val dependency: CallsDependency
) : InteractorFactory {

    override fun createConversationInteractor(
        roomId: String,
        roomUrl: String,
        withVideo: Boolean,
        isNewConversation: Boolean,
    ): ConversationInteractor = obtainer.obtain(ConversationInteractorImpl::class.java) {
        // These system service lookups sit inside the lambda given to obtain, so they run only
        // when the obtainer invokes it.
        val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        // This one instance is shared by CallsAudioManager and the interactor below, so both work
        // from the same provider object.
        val proximityInfoProvider = ProximityInfoProviderImpl(
            sensorManager,
            powerManager,
            dependency.analytics,
            dependency.logger.withTag("ProximityInfoProvider")
        )
        // Named and positional arguments are mixed here, which Kotlin allows only while each
        // argument stays in its constructor position, so reordering parameters breaks this call.
        ConversationInteractorImpl(
            dependency.callsDataRepository,
            dependency.callsRepository,
            roomId,
            dependency.conversationCreator,
            dependency.tokenProvider,
            createPermissionManager(),
            AllParticipantsRendererStrategy(),
            shareFirst = isNewConversation,
            videoEnabled = withVideo,
            dependency.logger.withTag("ConversationInteractor"),
            dependency.analytics,
            CallsAudioManager(application, proximityInfoProvider),
            proximityInfoProvider,
        )
    }

    /**
     * The start and enter interactors need only repositories from CallsDependency.
     */
    override fun createStartCallInteractor(): StartCallInteractor = obtainer.obtain(StartCallInteractorImpl::class.java) {
        StartCallInteractorImpl(
            dependency.callsDataRepository,
            dependency.callsRepository
        )
    }

    override fun createEnterCallInteractor(): EnterCallInteractor = obtainer.obtain(EnterCallInteractorImpl::class.java) {
        EnterCallInteractorImpl(
            dependency.callsDataRepository
        )
    }

    /**
     * Each call builds a new PermissionInteractorFactory over the same application and obtainer.
     */
    fun createPermissionManager(): PermissionManager = PermissionInteractorFactory(
        application,
        obtainer
    ).create()
}
