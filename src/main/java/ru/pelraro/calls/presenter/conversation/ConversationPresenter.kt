/*
 * Defines the contract between the in-call screen and its presenter. The presenter receives user
 * actions such as audio, video, camera, hang-up, sharing, copying the link and starting the call
 * service. The View exposes the rendering calls the presenter makes as the call state changes.
 */
package ru.pelraro.calls.presenter.conversation

import ru.pelraro.calls.model.Account
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.sdk.Conversation

internal interface ConversationPresenter {
    fun switchAudioDevice()
    fun toggleAudio()
    fun toggleVideo()
    fun hangUp()
    fun switchCamera()
    fun addParticipant()
    fun checkViewState()
    fun openParticipant(login: String)
    fun shareLink(link: String)
    fun toggleViewFinder()
    fun onParticipantsScrolled()
    fun copyCallLink(text: String)
    fun startCallService()

    interface View {
        val isViewFinderActive: Boolean
        val isShareAvailable: Boolean

        fun startViewFinder()
        fun stopViewFinder()
        // isFront is true for the front camera and false for the back one.
        fun showLocalPreview(isFront: Boolean, account: Account)
        fun showSdkPreview()
        fun showParticipants(preview: List<MailConversationParticipant>)
        fun showAccount(account: Account)
        fun setSpeakerEnabled(enabled: Boolean)
        fun setAudioEnabled(enabled: Boolean)
        fun setVideoEnabled(enabled: Boolean)
        fun showParticipantsCount(count: Int)
        fun showConnecting()
        fun hideConnecting()
        fun showConversation(conversation: Conversation)
        fun showError()

        // The presenter calls this only when the participants preview has a main participant,
        // passing the conversation that preview came from.
        fun showSpeaker(
            conversation: Conversation,
            speaker: MailConversationParticipant
        )
    }
}
