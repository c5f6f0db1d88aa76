/*
 * Declares the contract for a running call: channels that publish events, connection state, audio,
 * video and speaker flags and lifecycle, plus commands that act on the call. State moves between
 * Connecting, whose preview comes either from the app's own view finder or from the SDK
 * conversation, and Call, whose preview always comes from the SDK.
 */
package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.model.Account
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.march.channel.DataChannel

interface ConversationInteractor {

    val events: DataChannel<Event>

    val states: DataChannel<State>

    val isAudioEnabled: DataChannel<Boolean>

    val isVideoEnabled: DataChannel<Boolean>

    val isSpeakerEnabled: DataChannel<Boolean>

    val lifecycle: DataChannel<LifecycleEvent>

    fun switchCamera()

    fun openParticipant(login: String)

    fun toggleAudio()

    fun toggleVideo()

    fun switchAudioDevice()

    fun hangUp()

    fun setProximityPaused(paused: Boolean)

    sealed class State {

        data class Connecting(
            val isWaiting: Boolean,
            val previewSource: PreviewSource,
        ) : State() {
            override fun toString(): String = "Connecting(isWaiting=$isWaiting, previewSource=$previewSource)"
        }

        // Only the Sdk preview type is accepted here, so an app-side view finder preview cannot
        // exist once the call is active.
        data class Call(
            val previewSource: PreviewSource.Sdk,
        ) : State()
    }

    sealed class PreviewSource {

        data class App(
            val viewFinderMode: ViewFinderState.Mode,
            val account: Account,
        ) : PreviewSource()

        /**
         * Pairs the conversation with the renderer preview.
         */
        data class Sdk(
            val conversation: Conversation,
            val preview: ParticipantsRendererStrategy.Preview,
        ) : PreviewSource()
    }

    sealed class LifecycleEvent {

        object Destroy : LifecycleEvent()
    }

    enum class Event {
        RETRYABLE_ERROR,
        FATAL_ERROR,
        CONVERSATION_FINISHED,
        SHARE,
    }

    data class ViewFinderState(
        private var mode: Mode? = null,
        private var account: Account? = null,
    ) {

        enum class Mode {
            OFF,
            FRONT,
            BACK,
            USE_SDK,
        }
    }
}
