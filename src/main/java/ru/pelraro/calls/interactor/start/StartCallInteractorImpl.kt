/*
 * In onCreate, posts the user's Account, then immediately requests a room. Each createRoom call
 * first posts RoomCreating. After that, the repository callback posts RoomCreated or
 * RoomCreatingError, depending on whether it receives Result.Success or Result.Failure.
 */
package ru.pelraro.calls.interactor.start

import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.model.Account
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class StartCallInteractorImpl(
    private val callsDataRepository: CallsDataRepository,
    private val callsRepository: CallsRepository
) : Interactor(), StartCallInteractor {


    override val stateChannel: DataChannel<StartCallInteractor.State> =
        channelFactory.createStateChannel()

    override val accountChannel: DataChannel<Account> = channelFactory.createStateChannel()

    override fun onCreate() {
        val accountInfo = callsDataRepository.getAccountInfo()
        accountChannel.post(
            Account(
                accountInfo.email,
                accountInfo.fullName
            )
        )

        // Room creation starts as part of onCreate itself, so no caller has to trigger the first
        // attempt.
        createRoom()
    }

    override fun createRoom() {
        // Posted before the request so observers can show progress even if the callback arrives
        // later.
        stateChannel.post(StartCallInteractor.State.RoomCreating)
        callsRepository.createRoom { result ->
            when (result) {
                is Result.Success -> {
                    // Only the id and url of the repository result are passed on to observers.
                    val createRoomResult = result.value
                    stateChannel.post(
                        StartCallInteractor.State.RoomCreated(
                            createRoomResult.id,
                            createRoomResult.url
                        )
                    )
                }
                is Result.Failure -> {
                    // The Failure's contents are not passed on; observers only learn that creation
                    // failed.
                    stateChannel.post(StartCallInteractor.State.RoomCreatingError)
                }
            }
        }
    }
}
