package ru.ok.android.ui.call

import android.net.Uri
import android.os.Looper
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import ru.ok.android.externcalls.sdk.stub.SignalingServer
import ru.ok.android.webrtc.Signaling
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WSSignalingTest {
    private val server = SignalingServer().start().apply { addToken("t1") }

    @After
    fun stop() = server.shutdown()

    /**
     * Polls at most 100 times. Each round sleeps 20 ms of real time for the network threads, then
     * advances the main looper by 100 ms so posted and delayed tasks run. That allows about 2 s of
     * real time and 10 s of looper time before the AssertionError.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun answersPingsReconnectsRestartsAndStopsWhenTheConversationEnds() {
        // A thread-safe list, since onMessage can be called off the test thread while the test
        // reads it.
        val messages = CopyOnWriteArrayList<JSONObject>()
        val endpoint = WSSignaling.fillEndpointParams(
            Uri.parse(server.baseUrl().replace("http", "ws") + "/ws").buildUpon()
                .appendQueryParameter("conversationId", "room1")
                .appendQueryParameter("externalId", "a@mail")
                .appendQueryParameter("token", "t1"), "1.0", "TEST", WSSignaling.URL_TYPE_JOIN)
        // Works from the endpoint built above with a 30000 timeout and its own single-thread
        // executor.
        val signaling = WSSignaling(
            org.robolectric.RuntimeEnvironment.getApplication(), "test", endpoint, 30000, null,
            { _, _, _ -> }, Executors.newSingleThreadExecutor(), { _, _ -> }, { _, _ -> }, "1.0", OkHttpClient(), "TEST"
        )
        signaling.registerListener(object : Signaling.Transport.Listener {
            override fun onConnected() {}
            override fun onMessage(message: JSONObject) {
                messages += message
            }
        })
        // The first message the listener gets is the "connection" notification.
        waitUntil("connection") { messages.size == 1 }
        assertEquals("connection", messages[0].getString("notification"))
        // The announced endpoint replaces the first one, without tgt and with the client's parameters.
        assertFalse(signaling.endpoint.contains("tgt="))
        // The endpoint now in use comes from the server's announcement and carries the client's
        // parameters.
        assertTrue(signaling.endpoint.contains("platform=ANDROID"))

        // The ping is answered by a pong that the server counts, and it is not passed to the
        // listener: the message count stays at 1.
        server.ping()
        waitUntil("pong") { server.pongCount() == 1 }
        assertEquals(1, messages.size)

        // After the drop the client connects a second time, and a second message reaches the
        // listener.
        server.dropConnections()
        waitUntil("reconnect") { server.connectionCount() == 2 && messages.size == 2 }
        // Exactly one "platform=" after the reconnect, so the client parameters are not appended
        // twice.
        assertEquals(1, Regex("platform=").findAll(signaling.endpoint).count())

        // Restarting with the current endpoint opens a third connection.
        signaling.restart(signaling.endpoint)
        waitUntil("restart") { server.connectionCount() == 3 }

        server.endConversation("room1")
        // The fourth message is the conversation-ended error.
        waitUntil("end") { messages.size == 4 }
        assertEquals("conversation-ended", messages.last().getString("error"))
        // Five seconds of looper time plus real time pass, and the connection count stays at 3: no
        // reconnect follows the conversation's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Thread.sleep(200)
        assertEquals(3, server.connectionCount())

        // a restart long after the last ping connects again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // After 30 more seconds of looper time, a restart still opens a fourth connection.
        signaling.restart(signaling.endpoint)
        waitUntil("restart after the end") { server.connectionCount() == 4 }
    }
}
