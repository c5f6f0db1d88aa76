/*
 * Drives a call session end to end through the creator from ConversationComponent against a local
 * SignalingServer. Each test sets or omits a token on the shared OkTokenProvider, joins link1
 * through joinByLink, and then waits on the events list. The join callbacks and the
 * ChannelEventListener callbacks all append to that list. Under the paused looper, posted
 * main-thread work runs only when waitUntil idles the looper, so every check that depends on a
 * callback goes through waitUntil.
 */
package ru.pelraro.calls

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import ru.ok.android.externcalls.sdk.stub.SignalingServer
import ru.pelraro.calls.interactor.conversation.ChannelEventListener
import ru.pelraro.calls.interactor.conversation.ConversationStorage
import ru.pelraro.calls.setup.ConversationComponent
import ru.pelraro.util.LoggerImpl
import ru.pelraro.util.log.Log
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A call session through the calls module's SDK wrapper, the SDK stand-in and the signaling stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ConversationSessionTest {
    /**
     * Field initializers run in declaration order, so the server is running and knows the token
     * before creator below reads its URL.
     */
    private val server = SignalingServer().start().apply { addToken("token") }
    private val app = RuntimeEnvironment.getApplication()
    private val tokens = OkTokenProvider()
    /**
     * The previous value returned by setProperty is ignored; the call publishes the server URL
     * under API_PROPERTY just before ConversationComponent builds the creator.
     */
    private val creator = System.setProperty(ConversationComponent.API_PROPERTY, server.baseUrl())
        .let { ConversationComponent(tokens).get(app) }
    private val logger = LoggerImpl("test", Log.getLog("test"))
    /**
     * Every callback from listener and join appends here, while waitUntil reads it and prints it
     * on timeout, so a thread-safe list is used.
     */
    private val events = CopyOnWriteArrayList<String>()

    @After
    fun stop() = server.shutdown()

    /**
     * Polls at most 100 rounds, each sleeping 20 ms of real time and then advancing the paused
     * main looper by step. With the default step that is about 2 s real and 10 s of looper time; a
     * 2 s step gives 200 s of looper time.
     */
    private fun waitUntil(what: String, step: Duration = Duration.ofMillis(100), condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(step)
        }
        throw AssertionError("timed out waiting for $what; events $events")
    }

    /**
     * Each of the six callbacks records the member's name with its event so assertions can tell
     * members apart; the speaker callback appends the id it receives.
     */
    private fun listener(who: String) = ChannelEventListener(
        logger, { events += "$who connected" }, { events += "$who disconnected" }, { events += "$who participants" },
        { events += "$who speaker $it" }, { events += "$who ended" }, { events += "$who failed" }
    )

    /**
     * The error callback records the exception message, which withoutATokenTheStartFails matches
     * word for word.
     */
    private fun join(who: String, video: Boolean) = creator.joinByLink(
        "link1", who, video, { events += "$who prepared" }, { events += "$who error ${it.message}" }, listener(who), null
    )

    @Test
    fun membersJoinSeeEachOtherTalkLeaveAndTheEndCancelsTheCall() {
        // Must equal the token added to the server in the field initializer, or the join is
        // refused as in the third test.
        tokens.setToken("token")
        val storage = ConversationStorage(logger)
        val a = join("a@mail", true)
        storage.setConversation(a)
        waitUntil("a prepared") { "a@mail prepared" in events }
        var ready = false
        // Registered before init, this callback does not run at once.
        storage.whenConversationReady { ready = true }
        assertFalse(ready)
        a.init() // the conversation becomes usable
        // After init a newly registered callback runs synchronously, so the assertion right after
        // it holds.
        storage.whenConversationReady { ready = true }
        assertTrue(ready)

        val b = join("b@mail", false)
        // a's store also holds a itself, so a size of 2 means b has arrived.
        waitUntil("b in a's store") { a.getParticipantStore().participants.size == 2 }
        assertEquals("b@mail", a.opponentParticipant!!.externalId)
        // b joined with video false, and a sees that on its opponent.
        assertFalse(a.opponentParticipant!!.isVideoEnabled)

        // a's listener records the speaker's external id as it arrives.
        server.talking("link1", "b@mail", 7)
        waitUntil("speaker") { "a@mail speaker b@mail" in events }

        b.hangup()
        // After hangup a's store drops back to a alone, and the server no longer lists b in link1.
        waitUntil("b left") { a.getParticipantStore().participants.size == 1 }
        assertEquals(listOf("a@mail"), server.members("link1"))

        server.endConversation("link1")
        // Both conversations are released only after the end has reached a's listener.
        waitUntil("end") { "a@mail ended" in events }
        a.release()
        b.release()
    }

    @Test
    fun withoutATokenTheStartFails() {
        // No token is set, so the join fails before any connection is made: the error is "no
        // token" and the server counts zero connections.
        join("a@mail", false)
        waitUntil("error") { "a@mail error no token" in events }
        assertEquals(0, server.connectionCount())
    }

    @Test
    fun aTokenThatTheCallsApiDidNotHandOutIsRefusedUntilTheConnectTimeoutEndsTheCall() {
        // The server never added this token, so no connection opens and only the connect timeout
        // ends the call; that is why the wait uses a 2 s looper step.
        tokens.setToken("made-up")
        join("a@mail", false)
        waitUntil("the timeout", Duration.ofSeconds(2)) { "a@mail failed" in events }
        assertEquals(0, server.connectionCount())
    }
}
