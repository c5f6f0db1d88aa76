/*
 * A CallsCommitCallStateRequest is sent through AuthorizedCommandImpl and the app's RequestArbiter
 * to a class-wide MailApi server. Both the HTTP request the server recorded and the CommandStatus
 * returned are then inspected. The first call uses the token the server accepts and checks the
 * path, form body, empty query and base headers. The second call uses a token the server rejects
 * and expects NO_AUTH, the token removed from AccountManager and no further room action recorded.
 */
package ru.pelraro.serverapi

import android.accounts.Account
import android.accounts.AccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.cmd.server.calls.CallsCommitCallStateRequest
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.network.NetworkCommandStatus
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class ServerCommandTest {

    companion object {
        /**
         * A ClassRule, so the server and its request log live for the whole class. "token-1" is
         * the token the server accepts, and any other token is refused.
         */
        @ClassRule @JvmField val mailApi = MailApi("token-1")
    }

    private val app = RuntimeEnvironment.getApplication()
    private val login = "user@example.org"
    private val account = Account(login, ServerCommandBase.ACCOUNT_TYPE)

    private fun commitAccept(room: String): CommandStatus<*> {
        val request = CallsCommitCallStateRequest(app, CallsCommitCallStateRequest.Params(room, "accept", login, null))
        // Wraps the request so that the account's stored token is attached to it.
        val result = AuthorizedCommandImpl(app, request, login, null)
            .execute(Locator.locate(app, RequestArbiter::class.java)).obtainResult()
        // A non-Success result fails here with a ClassCastException instead of returning a status.
        return (result as ExecutionResult.Success).value as CommandStatus<*>
    }

    @Test
    fun requestCarriesAnnotatedParamsAndBaseHeadersAndA401DropsTheToken() {
        val accounts = AccountManager.get(app)
        accounts.addAccountExplicitly(account, null, null)
        accounts.setAuthToken(account, ServerCommandBase.ACCESS_TOKEN_TYPE, "token-1")

        val ok = commitAccept("room-42")
        assertTrue(ok is CommandStatus.OK<*> && ok.data is EmptyResult)
        // Only this room's request: a call left running by another test may reach the same stand-in
        val sent = mailApi.server.requests.last { it.path.contains("room-42") }
        // The room parameter goes into the path and the action into the form body, which leaves
        // the query empty.
        assertEquals("/api/v1/room/room-42/action", sent.path)
        assertEquals(mapOf("action" to "accept"), sent.form)
        assertTrue(sent.query.isEmpty())
        assertEquals("Bearer token-1", sent.header("Authorization"))
        assertEquals("android", sent.header("X-Mob-Platform"))
        assertEquals("com.my.mail/1.0", sent.header("X-Mob-App-Version"))
        assertTrue(sent.header("X-Mob-GAID")!!.isNotEmpty())
        assertEquals(listOf("accept"), mailApi.server.getRoomActions("room-42"))

        // Replacing the stored token with one the server does not know provokes the refusal.
        accounts.setAuthToken(account, ServerCommandBase.ACCESS_TOKEN_TYPE, "stale")
        val refused = commitAccept("room-42")
        assertTrue(refused is NetworkCommandStatus.NO_AUTH<*>)
        assertEquals("token is not valid", refused.data)
        // After the refusal the account no longer holds an access token, so a later call has to
        // obtain a new one.
        assertNull(accounts.peekAuthToken(account, ServerCommandBase.ACCESS_TOKEN_TYPE))
        // The room still has a single "accept", so the refused call changed nothing on the server.
        assertEquals(listOf("accept"), mailApi.server.getRoomActions("room-42"))
    }
}
