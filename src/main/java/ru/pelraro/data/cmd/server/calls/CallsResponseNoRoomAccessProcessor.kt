package ru.pelraro.data.cmd.server.calls

import ru.pelraro.calls.CallsRepository
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.ResponseProcessor

/**
 * Answers a 403 (the user may not enter the room) with NO_ACCESS_TO_ROOM, whose data is the
 * server's explanation; every other response goes to the inner processor.
 */
class CallsResponseNoRoomAccessProcessor(
    private val delegate: NetworkCommand<*, *>.NetworkCommandBaseDelegate,
    private val inner: ResponseProcessor,
    private val response: NetworkCommand.Response
) : ResponseProcessor {

    override fun process(): CommandStatus<*> =
        if (response.respCode == 403) NO_ACCESS_TO_ROOM(CallsRepository.Error.NoAccessToRoom(response.respString))
        else inner.process()

    class NO_ACCESS_TO_ROOM(error: CallsRepository.Error) : CommandStatus.ERROR<CallsRepository.Error>(error)
}
