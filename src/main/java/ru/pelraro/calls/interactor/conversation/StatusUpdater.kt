/*
 * Polls the pending action for one room on a background timer and turns each reply into a callback
 * on the main thread. start() creates the timer and stop() cancels it and clears the field so
 * start() can run again. Each tick calls updateStatus(), which sends requestAction for the room.
 * The reply picks onCall, onAdd, onAnswer or onNoAccessToRoom and posts it through a main-looper
 * Handler. join() calls onJoin straight away on the caller's thread, without polling.
 */
package ru.pelraro.calls.interactor.conversation

import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.util.Timer
import kotlin.concurrent.timer
import org.json.JSONObject
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.mailbox.cmd.Result

class StatusUpdater(
    private val logger: Logger,
    private val roomId: String,
    private val callsRepository: CallsRepository,
    private val callsDataRepository: CallsDataRepository,
    private val onCall: (opponentId: String, userId: String, encodedRoomId: String) -> Unit,
    private val onAdd: (opponentId: String) -> Unit,
    private val onAnswer: (conversationId: String, callerId: String, userId: String) -> Unit,
    private val onJoin: (joinLink: String, userId: String) -> Unit,
    private val onNoAccessToRoom: () -> Unit
) {
    /**
     * Null while not polling; start() and stop() use it to tell whether a poller exists.
     */
    private var timer: Timer? = null
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread delivers
     * the repository reply.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A running timer is reused, so at most one poller runs per instance; after stop() a new one
     * starts.
     */
    fun start() {
        logger.verbose("start polling")
        // Polls the room status every 3 seconds; callbacks are delivered on the main thread.
        timer ?: timer(initialDelay = 0, period = 3000) {
            updateStatus()
        }.also {
            timer = it
        }
    }

    fun join(joinLink: String) {
        logger.verbose("join")
        onJoin(joinLink, userId)
    }

    fun stop() {
        // Cancelling does not interrupt a tick already running, and it does not remove callbacks
        // already posted to handler, so one more callback can still arrive after stop().
        timer?.cancel()
        timer = null
    }

    private fun updateStatus() {
        callsRepository.requestAction(roomId) { status ->
            when (status) {
                is Result.Success -> {
                    when (val action = status.value) {
                        is CallsRepository.Action.Call -> {
                            handler.post {
                                logger.verbose("Action CALL received")
                                onCall(action.opponentId, userId, encodeRoomId())
                            }
                        }
                        is CallsRepository.Action.Add -> {
                            handler.post {
                                logger.verbose("Action ADD received")
                                onAdd(action.opponentId)
                            }
                        }

                        is CallsRepository.Action.Answer -> {
                            handler.post {
                                logger.verbose("Action ANSWER received")
                                onAnswer(action.conversationId, action.callerId, userId)
                            }
                        }

                        // Unknown actions are ignored, and the next tick polls again.
                        CallsRepository.Action.Unknown -> Unit
                    }
                }
                is Result.Failure -> {
                    when (val error = status.error) {
                        // Only logged; no callback is posted for this error.
                        CallsRepository.Error.EmptyError -> {
                            logger.verbose("Action Error.EmptyError")
                        }
                        is CallsRepository.Error.NoAccessToRoom -> {
                            // Polling is not stopped here, so each later tick that reports this
                            // error posts onNoAccessToRoom again until stop() is called.
                            logger.verbose("Action Error.NoAccessToRoom")
                            handler.post {
                                logger.verbose("Error NoAccessToRoom received")
                                onNoAccessToRoom()
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Wraps the room id in a one-field JSON object and Base64-encodes its bytes without line
     * breaks. For roomId "abc" the result is the Base64 of {"room_id":"abc"}.
     */
    private fun encodeRoomId() =
        Base64.encodeToString(
            JSONObject()
                .put("room_id", roomId)
                .toString().toByteArray(),
            Base64.NO_WRAP
        )

    /**
     * A getter, not a stored value, so the email is read from the account info each time a
     * callback runs.
     */
    private val userId
        get() = callsDataRepository.getAccountInfo().email

    companion object

}
