/*
 * Contract for server-side room operations: create, close, query room info, request a member token
 * and request a call action. Every method is asynchronous and reports through a callback taking a
 * Result typed by its success value and its failure type.
 */
package ru.pelraro.calls

import ru.pelraro.mailbox.cmd.Result

interface CallsRepository {

    data class CreateRoomResult(
        val url: String,
        val id: String
    )

    data class RequestTokenResult(
        val token: String
    )

    data class RoomInfo (
        val roomId: String,
        val callId: String,
        val ownerId: String,
        val status: String,
        val creatingDate: String
    )

    data class RoomInfoResult (
        val roomInfo: RoomInfo,
        val roomMembers: List<RoomMemberInfo>
    )

    data class RoomMemberInfo (
        val userId: String,
        val nickname: String
    )

    data class RequestMemberResult (
        val token: String,
        val joinLink: String,
        val okId: String
    )

    /**
     * Besides Unknown, the three variants Call, Answer and Add carry the same four fields
     * (opponent id, conversation params, conversation id and caller id). Callers must match on the
     * subtype to tell them apart.
     */
    sealed class Action {
        object Unknown : Action()
        data class Call(
            val opponentId: String,
            val conversationParams: String,
            val conversationId: String,
            val callerId: String
        ) : Action()
        data class Answer(
            val opponentId: String,
            val conversationParams: String,
            val conversationId: String,
            val callerId: String
        ) : Action()
        data class Add(
            val opponentId: String,
            val conversationParams: String,
            val conversationId: String,
            val callerId: String
        ) : Action()
    }

    /**
     * Only requestAction and requestMember use this typed Error; the other methods use Unit as
     * their failure type.
     */
    sealed class Error {
        object EmptyError : Error()
        data class NoAccessToRoom(val explain: String) : Error()
    }

    fun requestAction(roomId: String, callback: (Result<Action, Error>) -> Unit)

    fun closeRoom(roomId: String, callback: (Result<Unit, Unit>) -> Unit)

    fun getRoomInfo(roomId: String, callback: (Result<RoomInfoResult, Unit>) -> Unit)

    fun requestMember(roomId: String, callback: (Result<RequestMemberResult, Error>) -> Unit)

    fun createRoom(callback: (Result<CreateRoomResult, Unit>) -> Unit)
}
