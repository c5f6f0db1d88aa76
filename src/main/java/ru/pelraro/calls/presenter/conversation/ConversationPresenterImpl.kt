/*
 * Drives the in-call screen by turning a ConversationInteractor's observable streams into View
 * calls, and user actions into interactor, navigator and analytics calls. The interactor is
 * created in a property initializer from the room and video settings. The init block, which runs
 * after that initializer, subscribes to states, the audio, video and speaker flags, events and
 * lifecycle. A BoundServiceDelegate is bound by startCallService and unbound on hang-up,
 * conversation finish, a fatal error or a Destroy event. Most user actions report to analytics
 * before acting.
 */
package ru.pelraro.calls.presenter.conversation

import android.content.ClipData
import android.content.ClipboardManager
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.Logger
import ru.pelraro.calls.interactor.InteractorFactory
import ru.pelraro.calls.interactor.conversation.ConversationInteractor
import ru.pelraro.calls.interactor.conversation.ConversationInteractor.PreviewSource
import ru.pelraro.calls.interactor.conversation.ConversationInteractor.PreviewSource.Sdk
import ru.pelraro.calls.interactor.conversation.ParticipantsRendererStrategy
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.service.BoundServiceDelegate

internal class ConversationPresenterImpl(
    private val clipboardManager: ClipboardManager,
    private val view: ConversationPresenter.View,
    private val navigator: CallsNavigator,
    interactorFactory: InteractorFactory,
    private var videoEnabled: Boolean,
    private val roomId: String,
    roomUrl: String,
    isNewConversation: Boolean,
    private val boundServiceDelegate: BoundServiceDelegate,
    private val logger: Logger,
    private val analytics: CallsAnalytics,
    isLandscape: Boolean
) : ConversationPresenter {

    /**
     * The interactor is declared before the init block because Kotlin runs initializers and init
     * blocks in order; the observers there need it already built. withVideo takes the constructor
     * value of videoEnabled.
     */
    private val interactor: ConversationInteractor =
        interactorFactory.createConversationInteractor(
            roomId = roomId,
            roomUrl = roomUrl,
            withVideo = this.videoEnabled,
            isNewConversation = isNewConversation
        )
    /**
     * Flip-flop for toggleViewFinder: false means the next toggle starts the view finder, and true
     * means it stops it.
     */
    private var toggled = false

    init {
        interactor.states.observe { state ->
            if (state is ConversationInteractor.State.Connecting) {
                // isWaiting chooses between showing and hiding the connecting indicator, and the
                // preview source is applied in both cases.
                if (state.isWaiting) {
                    view.showConnecting()
                } else {
                    view.hideConnecting()
                }
                applyPreviewSource(state.previewSource)
            } else if (state is ConversationInteractor.State.Call) {
                view.showConversation(state.previewSource.conversation)
                view.showSdkPreview()
                updateParticipantsPreview(state.previewSource.conversation, state.previewSource.preview)
            }
        }
        interactor.isAudioEnabled.observe { enabled -> view.setAudioEnabled(enabled) }
        interactor.isVideoEnabled.observe { enabled -> view.setVideoEnabled(enabled) }
        interactor.events.observe { event: ConversationInteractor.Event ->
            if (event === ConversationInteractor.Event.RETRYABLE_ERROR) {
                view.showError()
            } else if (event === ConversationInteractor.Event.FATAL_ERROR) {
                view.showError()
                boundServiceDelegate.unbind()
                navigator.openEnterCall(roomUrl)
            } else if (event === ConversationInteractor.Event.CONVERSATION_FINISHED) {
                boundServiceDelegate.unbind()
                navigator.finishCall()
            } else if (event === ConversationInteractor.Event.SHARE) {
                view.isShareAvailable
            }
        }
        interactor.lifecycle.observe { lifecycleEvent ->
            if (lifecycleEvent is ConversationInteractor.LifecycleEvent.Destroy) boundServiceDelegate.unbind()
        }
        interactor.isSpeakerEnabled.observe { enabled -> view.setSpeakerEnabled(enabled) }
        // Proximity handling is paused when the presenter was created in landscape; the flag is
        // not updated later.
        interactor.setProximityPaused(isLandscape)
    }

    override fun switchCamera() {
        analytics.onSwitchCameraClicked(roomId)
        interactor.switchCamera()
    }

    override fun openParticipant(login: String) {
        analytics.onParticipantClicked()
        interactor.openParticipant(login)
    }

    override fun toggleViewFinder() {
        // Toggling happens only while the view reports the view finder inactive. Each such call
        // alternates between start and stop: the first call starts it, the second stops it.
        if (!view.isViewFinderActive) {
            if (!toggled) {
                view.startViewFinder()
            } else {
                view.stopViewFinder()
            }
            toggled = !toggled
        }
    }

    override fun onParticipantsScrolled() {
        analytics.onParticipantsScrolled()
    }

    override fun toggleAudio() {
        // A missing current value counts as off, so analytics receives the state being switched
        // to: enabled = true reports false, and null reports true.
        val enabled = interactor.isAudioEnabled.currentValue() ?: false
        analytics.onSwitchAudioStateClicked(roomId, !enabled)
        interactor.toggleAudio()
    }

    override fun toggleVideo() {
        val enabled = interactor.isVideoEnabled.currentValue() ?: false
        analytics.onSwitchVideoStateClicked(roomId, !enabled)
        interactor.toggleVideo()
    }

    /**
     * Order: hang up through the interactor, then unbind the service, then leave the call screen.
     */
    override fun hangUp() {
        analytics.onHangupClicked(roomId)
        interactor.hangUp()
        boundServiceDelegate.unbind()
        navigator.finishCall()
    }

    override fun switchAudioDevice() {
        analytics.onSwitchAudioDeviceClicked(roomId)
        interactor.switchAudioDevice()
    }

    override fun addParticipant() {
        analytics.onAddParticipantClicked()
        view.isShareAvailable
    }

    override fun checkViewState() {
        view.isViewFinderActive
    }

    override fun shareLink(link: String) {
        analytics.onShareClicked(roomId)
        navigator.shareLink(link)
    }

    override fun copyCallLink(text: String) {
        analytics.onCopyCallLinkFromConversationClicked(roomId)
        // Builds a plain-text clip with a null label; setPrimaryClip replaces whatever the
        // clipboard held.
        val data = ClipData.newPlainText(null, text)
        clipboardManager.setPrimaryClip(data)
    }

    override fun startCallService() {
        // The service is bound only from this call; the unbind calls elsewhere in this class
        // release it.
        boundServiceDelegate.bind()
    }

    /**
     * Shows the preview list and the count, then the speaker only when preview.main is non-null.
     * The log line prints the speaker as null when there is none.
     */
    private fun updateParticipantsPreview(
        conversation: Conversation,
        preview: ParticipantsRendererStrategy.Preview
    ) {
        logger.verbose(
            "Update participants preview: " +
                    "speaker=${preview.main?.login}, " +
                    "preview=[${preview.preview.joinToString { it.login }}]"
        )
        view.showParticipants(preview.preview)
        view.showParticipantsCount(preview.count)
        preview.main?.let {
            view.showSpeaker(
                speaker = it,
                conversation = conversation
            )
        }
    }

    /**
     * Sdk sources show the SDK preview with participants. App sources choose by viewFinderMode:
     * USE_SDK shows only the SDK preview, OFF adds the account, and FRONT and BACK show the local
     * camera preview with isFront true or false. Other source types are ignored.
     */
    private fun applyPreviewSource(previewSource: PreviewSource) {
        if (previewSource is Sdk) {
            view.showSdkPreview()
            updateParticipantsPreview(previewSource.conversation, previewSource.preview)
        } else if (previewSource is ConversationInteractor.PreviewSource.App) {
            when (previewSource.viewFinderMode) {
                ConversationInteractor.ViewFinderState.Mode.USE_SDK -> {
                    view.showSdkPreview()
                }
                ConversationInteractor.ViewFinderState.Mode.OFF -> {
                    view.showSdkPreview()
                    view.showAccount(previewSource.account)
                }
                ConversationInteractor.ViewFinderState.Mode.FRONT -> {
                    view.showLocalPreview(true, previewSource.account)
                }
                ConversationInteractor.ViewFinderState.Mode.BACK -> {
                    view.showLocalPreview(false, previewSource.account)
                }
            }
        }
    }
}
