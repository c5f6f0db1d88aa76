/*
 * Exercises CallsActivity from its intents against a local MailApiServer carrying CallsEndpoints
 * and a local SignalingServer. ConversationService is created by hand and bound through the shadow
 * application. Field order matters: both server URLs go into system properties before anything
 * reads them, and calls links the calls endpoints to signaling. Tests sign in through
 * AccountManager, open the activity with a view link or a fragment tag, click views in the current
 * fragment, and wait with awaitMain. Other members join through member(), which takes a calls
 * token from the API and builds their own ConversationCreator; stop() then closes activities,
 * peers, the service and both servers.
 */
package ru.pelraro.calls.ui

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Service
import android.content.ComponentName
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.ok.android.externcalls.sdk.events.EventListener
import ru.ok.android.externcalls.sdk.stub.SignalingServer
import ru.pelraro.awaitMain
import ru.pelraro.calls.OkTokenProvider
import ru.pelraro.calls.R
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.sdk.ConversationCreator
import ru.pelraro.calls.setup.ConversationComponent
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.stub.CallsEndpoints
import ru.pelraro.stub.MailApiServer
import ru.pelraro.ui.writemail.SharingActivity
import java.lang.reflect.Proxy
import java.util.Base64

/** The calls screens from the app's start, against the mail API's calls endpoints and the signaling stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CallsScreensTest {
    private val server = MailApiServer.start().apply {
        // token-1 is the token signIn later stores on the account, so the app's requests to this
        // server are accepted.
        addAccessToken("token-1")
        System.setProperty(MailApiHostProvider.PREF_URL, baseUrl)
    }
    private val signaling = SignalingServer().start().also { System.setProperty(ConversationComponent.API_PROPERTY, it.baseUrl()) }
    private val calls = CallsEndpoints.addTo(server).signaling(signaling).apply { user("token-1", "me@my.com") }
    private val app = RuntimeEnvironment.getApplication()
    @Suppress("UNCHECKED_CAST")
    private val serviceController = Robolectric.buildService(Class.forName("ru.pelraro.calls.service.ConversationService") as Class<Service>)
        .create()
    /**
     * Registers this instance's binder with the shadow application, so the app's bind reaches the
     * same service whose foreground state the hang-up test checks.
     */
    private val service = serviceController.get().also { shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, it.javaClass), it.onBind(Intent())) }

    /**
     * Every opened activity and joined peer is kept here so stop can close it.
     */
    private val opened = mutableListOf<ActivityController<CallsActivity>>()
    private val peers = mutableListOf<Conversation>()

    @After
    fun stop() {
        // a conversation left open would go on polling its room on the next test's stand-in
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        peers.forEach { it.release() }
        serviceController.destroy()
        // Cleared before the server closes; the next test instance sets it again from its own
        // server.
        System.clearProperty(MailApiHostProvider.PREF_URL)
        server.close()
        signaling.shutdown()
    }

    /**
     * Without this account the activity refuses to open, as the first test shows.
     */
    private fun signIn() = Account("me@my.com", ServerCommandBase.ACCOUNT_TYPE).let {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
        AccountManager.get(app).setAuthToken(it, ServerCommandBase.ACCESS_TOKEN_TYPE, "token-1")
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(CallsActivity::class.java, intent).setup().also { opened.add(it) }.get()

    /**
     * The extra selects the start fragment, whereas a view intent with a rooms URL selects the
     * enter fragment.
     */
    private fun startScreen() = open(Intent(app, CallsActivity::class.java).putExtra("extra_fragment_tag", "start_call_fragment"))

    private fun CallsActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.r)

    private fun CallsActivity.click(id: Int) = screen()!!.requireView().findViewById<View>(id).performClick()

    private fun CallsActivity.text(id: Int) = screen()!!.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Calls the mail API directly as the user of token with an empty body and parses the JSON
     * reply; used to create rooms and member joins.
     */
    private fun post(path: String, token: String = "token-1"): JSONObject = OkHttpClient().newCall(Request.Builder()
        .url(server.baseUrl + path).header("Authorization", "Bearer $token").post(RequestBody.create(null, "")).build())
        .execute().use { JSONObject(it.body()!!.string()) }

    @Test
    fun screenRoutesToStartOrEnterOrSaysCallsAreUnsupported() {
        // With no account signed in, the activity finishes and shows the not-supported toast.
        val noAccount = open(Intent(app, CallsActivity::class.java))
        awaitMain("the refusal") { noAccount.isFinishing }
        assertEquals(app.getString(R.string.calls_not_supported), ShadowToast.getTextOfLatestToast())

        signIn()
        val start = startScreen()
        awaitMain("the start screen") { start.screen() is StartCallFragment }
        // A rooms link on the API host opens the enter screen, which shows the signed-in email.
        val enter = open(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/rooms/abc"), app, CallsActivity::class.java))
        awaitMain("the enter screen") { enter.screen() is EnterCallFragment }
        assertEquals("me@my.com", enter.text(R.id.email))
    }

    @Test
    fun startCallCreatesARoomSharesItsLinkAndAsksForMicAndCameraBeforeTheConversation() {
        signIn()
        val activity = startScreen()
        // The room is expected under the id room1, which the URL below and the conversation's
        // arguments reuse.
        awaitMain("the room") { calls.members("room1") != null && activity.screen()?.view?.findViewById<View>(R.id.i)?.visibility == View.VISIBLE }
        val url = "${server.baseUrl}/rooms/room1"

        activity.click(R.id.h)
        // The dialog is checked by its effects: the clipboard receives the room URL, then
        // SharingActivity is started with text ending in ": " and that URL.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.l).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text)
        sheet.findViewById<View>(R.id.c).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(SharingActivity::class.java.name, mail.component!!.className)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(": $url"))

        activity.click(R.id.i)
        awaitMain("the request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // A call with video asks for the microphone and the camera in this order.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Robolectric records the request without answering it, so the grant is delivered by hand
        // with the same request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        awaitMain("the conversation") { activity.screen() is ConversationFragment }
        assertEquals("room1", activity.screen()!!.requireArguments().getString("room_id"))
        assertEquals(url, activity.text(R.id.w))

        // alone in the answered call it waits; a second member joining brings the call's look, a third keeps it
        calls.command("room1", "accept", "peer@my.com", "call-1", "peer@my.com")
        awaitMain("waiting") {
            signaling.members("call-1") == listOf("me@my.com") &&
                activity.text(R.id.u) == "Waiting for others to join" && activity.visible(R.id.u)
        }
        for ((count, login) in listOf(2 to "peer", 3 to "third")) {
            // Each peer gets its own calls token through member and joins call-1 without video;
            // participants then waits for the new count.
            peers += member("room1", login).first.joinByLink("call-1", "$login@my.com", false, {}, {}, null, null)
            participants(activity, count)
        }
    }

    @Test
    fun joinFromALinkWithoutVideoNeedsOnlyTheMic() {
        val (activity, room) = joinWithoutVideo()
        awaitMain("the conversation") { activity.screen() is ConversationFragment }
        assertEquals(room, activity.screen()!!.requireArguments().getString("room_id"))
        assertFalse(activity.screen()!!.requireArguments().getBoolean("withVideo"))
        awaitMain("the membership") { calls.members(room) == listOf("me@my.com") }
    }

    private fun joinWithoutVideo(): Pair<CallsActivity, String> {
        signIn()
        // Granting the microphone beforehand lets the secondary button enter without a permission
        // request, unlike aRefusedMicrophoneIsToldInPlainWords.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The room id comes from the server's reply rather than a fixed name.
        val room = post("/api/v1/room").getString("id")
        val activity = open(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/rooms/$room"), app, CallsActivity::class.java))
        awaitMain("the enter screen") { activity.screen() is EnterCallFragment }
        activity.click(R.id.start_call_secondary_button)
        return activity to room
    }

    /**
     * Builds on joinWithoutVideo: once the app is the room's only member, an accept command makes
     * it join call-1, and the room records the accept action.
     */
    private fun answerInRoom(): Pair<CallsActivity, String> {
        val (activity, room) = joinWithoutVideo()
        awaitMain("the membership") { calls.members(room) == listOf("me@my.com") }
        calls.command(room, "accept", "peer@my.com", "call-1", "peer@my.com")
        awaitMain("the answer") { signaling.members("call-1") == listOf("me@my.com") && server.getRoomActions(room) == listOf("accept") }
        return activity to room
    }

    @Test
    fun theSessionPollsTheRoomAnswersTheCallCommitsTheAnswerAndEndsWithTheConversation() {
        val (activity, _) = answerInRoom()
        // Ending call-1 on the signaling side finishes the activity.
        signaling.endConversation("call-1")
        awaitMain("the end") { activity.isFinishing }
    }

    @Test
    fun aRefusedCallsTokenIsRetriedThreeTimesThenTheEnterScreenComesBack() {
        // Every token request gets a 500, and the wait needs exactly three token requests when the
        // enter screen comes back.
        server.handle("GET", "/api/v1/user/token") { MailApiServer.Reply(500, "{}") }
        val (activity, _) = joinWithoutVideo()
        awaitMain("the enter screen again") {
            activity.screen() is EnterCallFragment && server.requests.count { it.path == "/api/v1/user/token" } == 3
        }
    }

    /** Another member of the room on the calls SDK stand-in, with a calls token of the calls API. */
    private fun member(room: String, login: String): Pair<ConversationCreator, JSONObject> {
        // The login serves both as the member's access token and as the local part of its email.
        server.addAccessToken(login)
        calls.user(login, "$login@my.com")
        // The reply carries the calls token and, as the invitation test uses, a join_link.
        val join = post("/api/v3/room/$room/member", login)
        // A separate OkTokenProvider gives this member's creator its own token, apart from the
        // app's.
        return ConversationComponent(OkTokenProvider().apply { setToken(join.getString("token")) }).get(app) to join
    }

    private fun CallsActivity.visible(id: Int) = screen()!!.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** The call's look: no header, the counter showing [count] participants. */
    private fun participants(activity: CallsActivity, count: Int = 2) = awaitMain("$count participants") {
        // The expected text is the quantity string for count, so it follows the locale's plural
        // rules.
        activity.text(R.id.D) == app.resources.getQuantityString(R.plurals.a, count, count) &&
            activity.visible(R.id.D) && !activity.visible(R.id.u)
    }

    @Test
    fun participantsHearTheMicTogglesAndHangingUpLeavesTheCallAndStopsTheService() {
        val (activity, room) = answerInRoom()
        // While the call is answered, the service's foreground has not been stopped.
        assertFalse(shadowOf(service).isForegroundStopped)
        val anna = member(room, "peer").first.joinByLink("call-1", "peer@my.com", false, {}, {}, null, null).also(peers::add)
        participants(activity)
        // Reads from anna's side whether my participant has audio, so the toggles are checked as
        // the other member sees them.
        val hears = { anna.getParticipantStore().participants.first { it.externalId == "me@my.com" }.isAudioEnabled }
        awaitMain("anna hears me") { hears() }
        activity.click(R.id.o)
        assertEquals(app.getString(R.string.q), activity.text(R.id.U))
        awaitMain("muted for anna") { !hears() }
        activity.click(R.id.o)
        awaitMain("anna hears me again") { hears() }
        activity.click(R.id.t)
        // Hanging up finishes the activity and leaves only peer in call-1, after which the
        // service's foreground is stopped.
        awaitMain("the hang-up") { activity.isFinishing && signaling.members("call-1") == listOf("peer@my.com") }
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun aCallCommandInvitesTheConnectedOpponentWhoAnswersIntoTheCall() {
        // room1 stays unused: an earlier test's screen whose room members came after it closed still polls room1 here
        post("/api/v1/room")
        val (activity, room) = joinWithoutVideo()
        awaitMain("the membership") { calls.members(room) == listOf("me@my.com") }
        val (carol, join) = member(room, "carol")
        var invitation: JSONObject? = null
        // A dynamic proxy implements EventListener: it captures the first argument of onCustomData
        // and returns null from every method.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventListener::class.java)) { _, method, args ->
            if (method.name == "onCustomData") invitation = args[0] as JSONObject
            null
        } as EventListener
        peers += carol.joinByLink(join.getString("join_link"), "carol@my.com", false, {}, {}, listener, null)
        // Carol must be connected on her join link before the call command, because the invitation
        // reaches her through this listener.
        awaitMain("carol connected") { signaling.members(join.getString("join_link")).isNotEmpty() }
        calls.command(room, "call", "carol@my.com", "", "")
        awaitMain("the invitation") { invitation != null }
        // The payload is Base64-encoded JSON that carries the room id.
        val payload = JSONObject(String(Base64.getDecoder().decode(invitation!!.getString("payload"))))
        assertEquals(room, payload.getString("room_id"))
        // Answering uses the conversation and caller ids from the invitation, after which the app
        // counts two participants.
        peers += carol.answer(invitation!!.getString("conversationId"), invitation!!.getString("callerId"), "carol@my.com", false, {}, {}, listener)
        participants(activity)
    }

    @Test
    fun aRefusedMicrophoneIsToldInPlainWords() {
        signIn()
        val activity = open(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/rooms/abc"), app, CallsActivity::class.java))
        awaitMain("the enter screen") { activity.screen() is EnterCallFragment }
        activity.click(R.id.start_call_secondary_button)
        awaitMain("the request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // a plain refusal: the system would explain the permission next time (else it is "never ask again")
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        // One denied result for the single permission that was requested.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1) { PackageManager.PERMISSION_DENIED })
        // The app must show the plain-refusal wording as a toast.
        awaitMain("the toast") { ShadowToast.getTextOfLatestToast() == "Access to the microphone was refused" }
    }
}
