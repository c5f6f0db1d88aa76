/*
 * Observers read room-creation progress from stateChannel and the user from accountChannel.
 * createRoom requests a new room and reports the outcome through State.
 */
package ru.pelraro.calls.interactor.start

import ru.pelraro.calls.model.Account
import ru.pelraro.march.channel.DataChannel

interface StartCallInteractor {
    sealed class State {
        object RoomCreating: State()
        data class RoomCreated(val roomId: String, val roomUrl: String): State()
        object RoomCreatingError: State()
    }

    val stateChannel: DataChannel<State>

    val accountChannel: DataChannel<Account>

    fun createRoom()
}
