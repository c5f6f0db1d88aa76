/*
 * Drives one call room's conversation by building the media, connection, status, participant and
 * storage helpers and routing their callbacks back into a three-step state (WAITING, CONNECTING,
 * CALL) plus a preview source. applyState is the one place where that pair is stored and published
 * on the states channel. onCreate starts the audio manager, proximity listening and the call
 * manager, and callbacks such as onJoin, onStarted, onConnected, onDisconnected and onError then
 * move the state and preview. Teardown paths all go through releaseCall, and errors restart the
 * conversation until the third one since the last start.
 */
package ru.pelraro.calls.interactor.conversation

import android.os.Handler
import android.os.Looper
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.model.Account
import ru.pelraro.calls.model.CommonParticipant
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.sdk.ConversationCreator
import ru.pelraro.calls.sdk.MutableTokenProvider
import ru.pelraro.calls.sdk.audio.CallState
import ru.pelraro.calls.sdk.audio.CallsAudioManager
import ru.pelraro.calls.sdk.audio.ConversationAudioManager
import ru.pelraro.calls.sdk.audio.ConversationVideoStateProvider
import ru.pelraro.calls.sdk.audio.ProximityInfoProvider
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.permissions.PermissionManager

/**
 * roomId tags logs, analytics and every helper. shareFirst makes onCreate send SHARE and begin in
 * WAITING, and videoEnabled is passed only to MediaDelegate. The class listens to proximity
 * changes itself.
 */
internal class ConversationInteractorImpl(
    private val callsDataRepository: CallsDataRepository,
    callsRepository: CallsRepository,
    private val roomId: String,
    conversationCreator: ConversationCreator,
    tokenProvider: MutableTokenProvider,
    permissionManager: PermissionManager,
    private val rendererStrategy: ParticipantsRendererStrategy,
    private val shareFirst: Boolean,
    videoEnabled: Boolean,
    private val logger: Logger,
    private val analytics: CallsAnalytics,
    private val audioManager: ConversationAudioManager,
    private val proximityInfoProvider: ProximityInfoProvider
) : Interactor(), ConversationInteractor, ProximityInfoProvider.Listener {
    /**
     * WAITING and CONNECTING both publish State.Connecting and differ only in its boolean, which
     * is true for WAITING. CALL publishes State.Call.
     */
    private enum class ConversationState {
        WAITING,
        CONNECTING,
        CALL
    }

    private val eventChannel = channelFactory.createEventChannel<ConversationInteractor.Event>()

    private val stateChannel = channelFactory.createStateChannel<ConversationInteractor.State>()

    private val micChannel = channelFactory.createStateChannel<Boolean>()

    private val cameraChannel = channelFactory.createStateChannel<Boolean>()

    private val speakerChannel = channelFactory.createStateChannel<Boolean>()

    private val lifecycleChannel = channelFactory.createEventChannel<ConversationInteractor.LifecycleEvent>()

    /**
     * This value is replaced in onCreate before anything is published.
     */
    private var state = ConversationState.CONNECTING

    /**
     * Counts failures reported through onError. onStarted resets it to zero, so the limit of three
     * applies only to failures since the last successful start.
     */
    private var errorCount = 0

    /**
     * The first preview is app-driven with the camera off. It reads account info from
     * callsDataRepository while the object is being constructed.
     */
    private var previewSource: ConversationInteractor.PreviewSource =
        ConversationInteractor.PreviewSource.App(ConversationInteractor.ViewFinderState.Mode.OFF, getAccountInfo())

    private val participantsManager = ParticipantsManager(logger, callsRepository, roomId)

    private val storage = ConversationStorage(logger.withTag("State"))

    private val eventTracker = EventTracker(analytics)

    /**
     * The two plain lambdas forward audio and video flags to the mic and camera channels. The
     * trailing lambda recomputes the local view finder.
     */
    private val media = MediaDelegate(
        videoEnabled,
        logger.withTag("Media"),
        permissionManager,
        storage,
        { isAudioEnabled.send(it) },
        { isVideoEnabled.send(it) }
    ) { notPrepared, cameraEnabled, useFront ->
        // The local view finder is only driven by the app until the call is established
        if (state == ConversationState.CONNECTING || state == ConversationState.WAITING) {
            // Example: notPrepared true, camera on, SDK video on and useFront false fall through
            // to BACK. If the SDK reports video off, the same flags give OFF.
            val videoEnabledInSdk = callsDataRepository.isVideoEnabled()
            // Branches are checked top-down and the first match wins, so a prepared conversation
            // decides the mode whatever the camera flags are.
            val mode = when {
                !notPrepared -> ConversationInteractor.ViewFinderState.Mode.USE_SDK
                !cameraEnabled || !videoEnabledInSdk -> ConversationInteractor.ViewFinderState.Mode.OFF
                useFront -> ConversationInteractor.ViewFinderState.Mode.FRONT
                else -> ConversationInteractor.ViewFinderState.Mode.BACK
            }
            applyState(
                null,
                ConversationInteractor.PreviewSource.App(
                    mode,
                    getAccountInfo()
                )
            )
        }
    }

    /**
     * The participants lambda sets WAITING while the participant store holds fewer than two
     * entries and otherwise keeps the current state. The speaker lambda only swaps the preview to
     * the given login.
     */
    private val callsManager = CallsManager(
        logger.withTag("Connection"),
        storage, conversationCreator,
        media,
        callsRepository,
        callsDataRepository,
        tokenProvider,
        roomId,
        this::onJoin,
        this::onConnected,
        this::onDisconnected,
        this::onStarted,
        this::onError,
        this::cancelConversation,
        { conversation ->
            participantsManager.updateParticipants(conversation) { items ->
                applyState(
                    conversation.getParticipantStore().participants.size.takeIf { it < 2 }?.let {
                        // With one participant this yields WAITING. With two or more, takeIf gives
                        // null, so applyState leaves CALL or CONNECTING untouched.
                        ConversationState.WAITING
                    },
                    ConversationInteractor.PreviewSource.Sdk(
                        conversation,
                        rendererStrategy.createPreviewFromParticipants(conversation, items)
                    )
                )
            }
        },
        { conversation, login ->
            applyState(
                null,
                ConversationInteractor.PreviewSource.Sdk(
                    conversation,
                    rendererStrategy.createPreviewWithSpeaker(conversation, login)
                )
            )
        },
        this::restartConversation)

    /**
     * The bound references read callsManager when this initializer runs, so this property has to
     * stay declared after callsManager.
     */
    private val statusUpdater = StatusUpdater(
        logger.withTag("Status"),
        roomId,
        callsRepository,
        callsDataRepository,
        callsManager::call,
        callsManager::addParticipant,
        callsManager::answer,
        callsManager::join,
        this::restartConversation)

    /**
     * Each getter returns the same channel instance created at construction, so subscribers and
     * the internal send calls share it.
     */
    override val events: DataChannel<ConversationInteractor.Event> get() = eventChannel

    override val states: DataChannel<ConversationInteractor.State> get() = stateChannel

    override val isAudioEnabled: DataChannel<Boolean> get() = micChannel

    override val isVideoEnabled: DataChannel<Boolean> get() = cameraChannel

    override val isSpeakerEnabled: DataChannel<Boolean> get() = speakerChannel

    override val lifecycle: DataChannel<ConversationInteractor.LifecycleEvent>
        get() = lifecycleChannel

    /**
     * SHARE is sent before the first state is published. Media is synced with permissions before
     * callsManager.startConversation, so the starting audio and video flags reflect granted
     * permissions.
     */
    override fun onCreate() {
        applyState(
            if (shareFirst) {
                events.send(ConversationInteractor.Event.SHARE)
                ConversationState.WAITING
            } else {
                ConversationState.CONNECTING
            }
        )

        proximityInfoProvider.addListener(this)
        audioManager.callState = CallState.DIALING
        audioManager.audioDeviceChangeListener = object : CallsAudioManager.OnAudioDeviceChangeListener {
            override fun onAudioDeviceChanged(effectiveAudioDevice: CallsAudioManager.AudioDevice) {
                // The speaker channel receives true only while the effective device is
                // SPEAKER_PHONE.
                isSpeakerEnabled.send(effectiveAudioDevice.oneOf(CallsAudioManager.AudioDevice.SPEAKER_PHONE))
            }
        }
        media.syncWithPermissions()
        logger.debug("Start conversion $roomId")
        analytics.onConversationOpened(roomId, media.videoEnabled, media.audioEnabled)
        eventTracker.startConversation()
        callsManager.startConversation()
    }

    /**
     * Subscribers get Destroy before the proximity listener is removed and the call is released.
     */
    override fun onDestroy() {
        lifecycle.send(ConversationInteractor.LifecycleEvent.Destroy)
        proximityInfoProvider.removeListener(this)
        audioManager.callState = CallState.EXIT
        releaseCall()
    }

    /**
     * Publishes CONNECTING and releases the old status updater and call before starting again. It
     * is reached from onError, from CallsManager and from StatusUpdater.
     */
    private fun restartConversation() {
        logger.debug("Restarting conversion $roomId")
        applyState(ConversationState.CONNECTING)
        audioManager.callState = CallState.DIALING
        releaseCall()
        eventTracker.restartConversation()
        callsManager.startConversation()
    }

    /**
     * Shared by onDestroy, restartConversation, hangUp and cancelConversation.
     */
    private fun releaseCall() {
        statusUpdater.stop()
        callsManager.release()
    }

    override fun switchCamera() {
        media.switchCamera()
    }

    /**
     * After toggling, previews are rebuilt so participant tiles reflect the new flag.
     */
    override fun toggleAudio() {
        media.switchAudio()
        updateParticipants()
    }

    override fun toggleVideo() {
        media.switchVideo()
        updateParticipants()
    }

    override fun switchAudioDevice() {
        audioManager.switchAudioDevice()
    }

    /**
     * Passes a null state, so unlike the CallsManager participants callback it never switches to
     * WAITING.
     */
    private fun updateParticipants() {
        storage.whenConversationReady { conversation ->
            participantsManager.updateParticipants(conversation) { items ->
                applyState(
                    null,
                    ConversationInteractor.PreviewSource.Sdk(
                        conversation,
                        rendererStrategy.createPreviewFromParticipants(conversation, items)
                    )
                )
            }
        }
    }

    /**
     * Unlike cancelConversation, this sends no event and leaves the audio manager's callState
     * unchanged.
     */
    override fun hangUp() {
        logger.debug("Hangup conversion $roomId")
        callsManager.hangup()
        releaseCall()
    }

    /**
     * The pin toggles for the given login, and the conversation state is kept.
     */
    override fun openParticipant(login: String) {
        storage.whenConversationReady { conversation ->
            val preview = rendererStrategy.createPreviewTogglingPin(conversation, login)
            applyState(null, ConversationInteractor.PreviewSource.Sdk(conversation, preview))
        }
    }

    /**
     * A near reading stops the conversation's UI and a far reading starts it again. Both run
     * through storage.whenConversationReady.
     */
    override fun onProximityChanged(isNear: Boolean) {
        storage.whenConversationReady { conversation ->
            if (isNear) {
                conversation.onUiStop()
            } else {
                conversation.onUiStart()
            }
        }
    }

    override fun setProximityPaused(paused: Boolean) {
        if (paused) {
            proximityInfoProvider.pause()
        } else {
            proximityInfoProvider.resume()
        }
    }

    /**
     * Reported through the CallsManager callback. Sends CONVERSATION_FINISHED and sets audio to
     * IDLE before releasing.
     */
    private fun cancelConversation() {
        logger.debug("Cancel conversion $roomId")
        events.send(ConversationInteractor.Event.CONVERSATION_FINISHED)
        audioManager.callState = CallState.IDLE
        releaseCall()
    }

    /**
     * WAITING is set only from CONNECTING, so a call already in CALL or WAITING is not changed
     * here. An empty joinLink starts the status updater instead of joining through the link.
     */
    private fun onJoin(joinLink: String) {
        eventTracker.trackJoined(joinLink)
        participantsManager.requestRoomMembers { items ->
            if (state == ConversationState.CONNECTING && items.size < 2) {
                applyState(ConversationState.WAITING)
            }
            if (joinLink.isNotEmpty()) {
                statusUpdater.join(joinLink)
            } else {
                logger.info("joinLink is empty")
                statusUpdater.start()
            }
        }
    }

    /**
     * Resetting errorCount here means two failures, a successful start and two more failures still
     * retry rather than fail.
     */
    private fun onStarted(conversation: Conversation) {
        logger.debug("Conversation started $roomId")
        eventTracker.trackConnected()
        errorCount = 0
        callsManager.initConversation(conversation)
        renderOnMainThread()
        statusUpdater.start()
    }

    /**
     * Creates a new main-looper Handler on each call, so the sync runs on the main thread whatever
     * thread onStarted came from.
     */
    private fun renderOnMainThread() {
        Handler(Looper.getMainLooper()).post {
            logger.debug("mainThreadHandler.post")
            media.syncWithPermissions()
        }
    }

    /**
     * Setting CALL together with an Sdk preview satisfies the check in applyState. The video state
     * provider is attached before callState becomes CONVERSATION.
     */
    private fun onConnected(conversation: Conversation) {
        logger.debug("Conversation connected $roomId")
        eventTracker.trackConnectionRestored()
        // Without an opponent participant this falls back to a preview that keeps the earlier speaker.
        val preview = conversation.opponentParticipant?.let {
            rendererStrategy.createPreviewWithSpeaker(conversation, it.externalId)
        } ?: rendererStrategy.createPreview(conversation)
        applyState(ConversationState.CALL, ConversationInteractor.PreviewSource.Sdk(conversation, preview))
        audioManager.videoStateProvider = ConversationVideoStateProvider(conversation)
        audioManager.callState = CallState.CONVERSATION
    }

    /**
     * Falls back to CONNECTING with a preview centred on the local participant and puts the audio
     * manager back into DIALING.
     */
    private fun onDisconnected(conversation: Conversation) {
        logger.debug("Conversation disconnected $roomId")
        eventTracker.trackDisconnected()
        val mainParticipant = conversation.localParticipant
        rendererStrategy.createPreviewFromParticipants(
            conversation, listOf(
                CommonParticipant(
                    mainParticipant,
                )
            )
        )
        val preview = rendererStrategy.createPreviewWithSpeaker(conversation, mainParticipant.externalId)
        applyState(
            ConversationState.CONNECTING,
            ConversationInteractor.PreviewSource.Sdk(conversation, preview)
        )
        audioManager.callState = CallState.DIALING
    }

    /**
     * Example: the first and second errors send RETRYABLE_ERROR and restart. The third sends
     * FATAL_ERROR and sets IDLE, with no restart and no release.
     */
    fun onError(reason: String) {
        errorCount++
        eventTracker.trackError(reason)
        if (errorCount >= 3) {
            logger.debug("Conversation $roomId is failed. Error count is $errorCount. No more retries available.")
            events.send(ConversationInteractor.Event.FATAL_ERROR)
            audioManager.callState = CallState.IDLE
        } else {
            logger.debug("Conversation $roomId is failed. Error count is $errorCount. Retry.")
            events.send(ConversationInteractor.Event.RETRYABLE_ERROR)
            restartConversation()
        }
    }

    /**
     * Only the email and fullName are copied into the Account.
     */
    private fun getAccountInfo(): Account {
        val accountInfo = callsDataRepository.getAccountInfo()
        return Account(accountInfo.email, accountInfo.fullName)
    }

    // A null argument keeps the current value; the resulting state is always published
    private fun applyState(
        state: ConversationState? = null,
        source: ConversationInteractor.PreviewSource? = null
    ) {
        if (state != null) {
            this.state = state
        }
        if (source != null) {
            previewSource = source
        }
        // If the state is CALL while the preview is still App-driven, nothing is published and
        // only a warning is logged.
        when (this.state) {
            ConversationState.WAITING -> {
                states.send(ConversationInteractor.State.Connecting(true, previewSource))
            }

            ConversationState.CONNECTING -> {
                states.send(ConversationInteractor.State.Connecting(false, previewSource))
            }

            ConversationState.CALL -> {
                val localSource = previewSource
                if (localSource is ConversationInteractor.PreviewSource.Sdk) {
                    states.send(ConversationInteractor.State.Call(localSource))
                } else {
                    logger.warn("Unexpected preview source, state wasn't sent")
                }
            }
        }
    }
}
