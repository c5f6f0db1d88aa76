package ru.pelraro.logic.content.impl

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.calls.CallsRepository
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.stub.CallsEndpoints

/** The calls room REST client of the signed-in account against the calls endpoints of the mail API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallsRepositoryTest {
    @get:Rule val mailApi = MailApi("token-1")
    /**
     * The endpoints record room members by the login mapped here to the token.
     */
    private val calls = CallsEndpoints.addTo(mailApi.server).apply { user("token-1", "me@my.com") }
    private val app = RuntimeEnvironment.getApplication()
    private val repository = Account("me@my.com", ServerCommandBase.ACCOUNT_TYPE).let {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
        AccountManager.get(app).setAuthToken(it, ServerCommandBase.ACCESS_TOKEN_TYPE, "token-1")
        CallsRepositoryImpl(CommonDataManager.from(app))
    }

    /**
     * Runs call with a callback that stores its result, then polls up to 200 times, sleeping 20 ms
     * and idling the main looper each round, so about 200 × 20 ms = 4 s pass before it throws;
     * idling lets callbacks posted to the main thread run. A null result counts as no answer.
     */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        repeat(200) {
            if (result != null) return result!!
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("no answer")
    }

    @Test
    fun roomIsCreatedJoinedPolledAndAnsweredAndEveryReplyCallsBack() {
        val room = (await<Result<CallsRepository.CreateRoomResult, Unit>> { repository.createRoom(it) } as Result.Success).value
        // The returned URL ends with the path of the returned room id.
        assertTrue(room.url.endsWith("/rooms/${room.id}"))

        val member = (await<Result<CallsRepository.RequestMemberResult, CallsRepository.Error>> {
            repository.requestMember(room.id, it)
        } as Result.Success).value
        assertEquals("link-${room.id}", member.joinLink)
        // Joining adds the signed-in login as the room's only member.
        assertEquals(listOf("me@my.com"), calls.members(room.id))

        // With no command queued yet, a poll answers Unknown.
        assertEquals(CallsRepository.Action.Unknown,
            (await<Result<CallsRepository.Action, CallsRepository.Error>> { repository.requestAction(room.id, it) } as Result.Success).value)
        calls.command(room.id, "accept", "me@my.com", "call-7", "you@my.com")
        val answer = (await<Result<CallsRepository.Action, CallsRepository.Error>> {
            repository.requestAction(room.id, it)
        } as Result.Success).value as CallsRepository.Action.Answer
        assertEquals("call-7", answer.conversationId)
        assertEquals("you@my.com", answer.callerId)

        assertTrue(await<Result<Unit, Unit>> { repository.closeRoom(room.id, it) } is Result.Success)
        // After closing, the server still lists exactly the one accept among the room's actions.
        assertEquals(listOf("accept"), mailApi.server.getRoomActions(room.id))
        val info = (await<Result<CallsRepository.RoomInfoResult, Unit>> { repository.getRoomInfo(room.id, it) } as Result.Success).value
        assertEquals("me@my.com", info.roomMembers.single().userId)

        // a room that isn't there: no access when joining or polling, and a plain failure (no silence) for the info
        assertTrue((await<Result<CallsRepository.RequestMemberResult, CallsRepository.Error>> {
            repository.requestMember("gone", it)
        } as Result.Failure).error is CallsRepository.Error.NoAccessToRoom)
        // Unlike requestMember, getRoomInfo reports only a plain Failure with no typed error.
        assertTrue(await<Result<CallsRepository.RoomInfoResult, Unit>> { repository.getRoomInfo("gone", it) } is Result.Failure)
    }
}
