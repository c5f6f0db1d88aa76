/*
 * CallsManager drives one call conversation at a time on behalf of a room. startConversation
 * resets the creator, requests membership for the room, puts the received token into the token
 * provider and hands the join link to onJoin. call, join and answer each create a conversation
 * through the creator only while storage holds none, and they store it. All SDK callbacks and
 * channel events reach the caller through storage.whenConversationReady, so the caller always gets
 * the stored Conversation. hangup and release act on that same stored instance.
 */
package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.sdk.ConversationCreator
import ru.pelraro.calls.sdk.MutableTokenProvider
import ru.pelraro.mailbox.cmd.Result

/**
 * roomId is fixed for the instance: startConversation requests membership for it and a successful
 * answer closes it. Each on* lambda is a callback that reports outcomes; every failure is reported
 * as onCallFailed with a short tag of where it happened.
 */
internal class CallsManager(private val logger: Logger,
                   private val storage: ConversationStorage,
                   private val conversationCreator: ConversationCreator,
                   private val media: MediaDelegate,
                   private val repository: CallsRepository,
                   private val dataRepository: CallsDataRepository,
                   private val tokenProvider: MutableTokenProvider,
                   private val roomId: String,
                   private val onJoin: (String) -> Unit,
                   private val onCallConnected: (Conversation) -> Unit,
                   private val onCallDisconnected: (Conversation) -> Unit,
                   private val onCallStarted: (Conversation) -> Unit,
                   private val onCallFailed: (String) -> Unit,
                   private val onCallCanceled: () -> Unit,
                   private val onParticipantChanged: (Conversation) -> Unit,
                   private val onSpeakerChanged: (Conversation, String) -> Unit,
                   private val onNoAccessToRoom: () -> Unit
) {

    /**
     * A repeated call while a conversation is stored is ignored without any log or callback, and
     * the same holds for join and answer.
     */
    fun call(opponentId: String, myId: String, payload: String) {
        if (storage.isConversationNotCreated) {
            logger.verbose("Invoke SDK.call() with params: opponentId=$opponentId, myId=$myId, payload=$payload")
            val conversation = conversationCreator.call(
                opponentExternalId = opponentId,
                myExternalId = myId,
                onPrepared = {
                    storage.whenConversationReady(waitReady = true) {
                        logger.verbose("SDK.call() invocation success")
                        onCallStarted(it)
                    }
                },
                onError = {
                    logger.error("SDK.call() invocation error", it)
                    onCallFailed("call")
                },
                videoEnabled = media.videoEnabled,
                eventListener = createEventListener(),
                payload = payload
            )
            // The conversation is stored as soon as the creator returns it. The onPrepared
            // callback does not use this local value; it reads the conversation back from storage.
            storage.setConversation(conversation)
        }
    }

    fun join(joinLink: String, myId: String) {
        if (storage.isConversationNotCreated) {
            logger.verbose("Invoke SDK.join() with params: joinLink=$joinLink")
            val conversation = conversationCreator.joinByLink(
                joinLink = joinLink,
                name = myId,
                videoEnabled = false,
                onPrepared = {
                    storage.whenConversationReady(waitReady = true) {
                        logger.verbose("SDK.join() invocation success")
                        onCallStarted(it)
                    }
                },
                onError = {
                    logger.error("SDK.join() invocation error", it)
                    onCallFailed("join")
                },
                listener = createEventListener(),
                interceptor = null
            )
            storage.setConversation(conversation)
        }
    }

    fun answer(conversationId: String, callerId: String, myId: String) {
        if (storage.isConversationNotCreated) {
            logger.verbose("Invoke SDK.answer() with params: conversationId=$conversationId, callerId=$callerId, myId=$myId")
            val conversation = conversationCreator.answer(
                internalId = conversationId,
                externalId = callerId,
                session = myId,
                videoEnabled = media.videoEnabled,
                onPrepared = {
                    storage.whenConversationReady(waitReady = true) {
                        logger.verbose("SDK.answer() invocation success")
                        // The room is closed before onCallStarted fires. Closing runs
                        // asynchronously and its result is only logged, so a failure here does not
                        // stop the answered call.
                        commitAnswer()
                        onCallStarted(it)
                    }
                },
                onError = {
                    logger.error("SDK.answer() invocation error", it)
                    onCallFailed("answer")
                },
                eventListener = createEventListener()
            )
            storage.setConversation(conversation)
        }
    }

    /**
     * Because closeRoom's callback only logs, this never reports an error to the caller.
     */
    private fun commitAnswer() {
        logger.verbose("Commit answer call")
        repository.closeRoom(roomId) {
            when (it) {
                is Result.Success -> logger.verbose("Commit answer was success")
                is Result.Failure -> logger.verbose("Commit answer failure")
            }
        }
    }

    /**
     * Only adds the participant to the stored conversation.
     */
    fun addParticipant(opponentId: String) {
        logger.verbose("Invoke SDK.addParticipant() for user $opponentId")
        storage.whenConversationReady {
            it.addParticipant(opponentId)
        }
    }

    fun startConversation() {
        // The creator is reset before membership is requested, so a conversation created later
        // starts from a fresh creator.
        conversationCreator.reset()
        repository.requestMember(roomId) {
            when (it) {
                is Result.Success -> {
                    val result = it.value
                    val token = result.token
                    logger.debug("Token was received")
                    // The token is set before onJoin runs, so a caller that reacts to the join
                    // link by calling join already has a token in the provider.
                    tokenProvider.setToken(token)
                    logger.debug("User ${resolveLogin()} was joined to room $roomId (joinLink='${result.joinLink}')")
                    onJoin(result.joinLink)
                }
                is Result.Failure -> {
                    // Only NoAccessToRoom gets its own callback. Every other failure is reported
                    // as "join", the same tag a failed join uses, so the two cases look alike to
                    // the caller.
                    if (it.error is CallsRepository.Error.NoAccessToRoom) {
                        logger.error("Unable to join user ${resolveLogin()} to room $roomId: no access to room")
                        onNoAccessToRoom()
                    } else {
                        logger.error("Unable to join user ${resolveLogin()} to room $roomId")
                        onCallFailed("join")
                    }
                }
            }
        }
    }

    /**
     * Every call, join or answer builds a new listener. Events that need the conversation wait for
     * storage to provide it. Cancel is passed straight through, and any channel error is reported
     * with the tag "ended".
     */
    private fun createEventListener() =
        ChannelEventListener(
            logger.withTag("Event"),
            onCallConnected = { storage.whenConversationReady(block = onCallConnected) },
            onCallDisconnected = { storage.whenConversationReady(block = onCallDisconnected) },
            onParticipantChanged = { storage.whenConversationReady(block = onParticipantChanged) },
            onSpeakerChanged = { login -> storage.whenConversationReady { onSpeakerChanged(it, login) } },
            onCancel = onCallCanceled,
            onError = { onCallFailed("ended") }
        )

    /**
     * This is not called from inside the class; the caller must run it on a conversation. The
     * microphone is switched on only after init returns.
     */
    fun initConversation(conversation: Conversation) {
        conversation.init()
        conversation.setMicrophoneEnabled(true)
        logger.debug("Conversation initialized")
    }

    /**
     * Unlike release, this uses the default waitReady value.
     */
    fun hangup() {
        storage.whenConversationReady(block = Conversation::hangup)
    }

    fun release() {
        storage.whenConversationReady(waitReady = true, Conversation::release)
        // Clearing storage makes isConversationNotCreated true again, so call, join or answer can
        // start a new conversation.
        storage.setConversation(null)
    }

    /**
     * The email is fetched again on every log line that uses it; it is used only in log messages.
     */
    private fun resolveLogin() = dataRepository.getAccountInfo().email
}
