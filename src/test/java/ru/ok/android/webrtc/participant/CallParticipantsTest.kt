/*
 * Checks CallParticipants' bookkeeping and the events it sends. A listener records each added,
 * removed and changed participant as a short string, so a test can assert the exact sequence. The
 * first test shows which calls send an event and which repeated calls send nothing. The second
 * shows that talking reports reach audio listeners only on change, and that a listener added later
 * gets the current talker at once, until that participant is removed.
 */
package ru.ok.android.webrtc.participant

import android.util.Pair
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.ok.android.webrtc.MutableMediaSettings

@RunWith(RobolectricTestRunner::class)
class CallParticipantsTest {
    /**
     * Entries are "+id" for added, "-id" for removed and "id:bitMask" for changed.
     */
    private val events = mutableListOf<String>()
    private val participants = CallParticipants().apply {
        addEventListener(object : CallParticipants.EventListener {
            override fun onCallParticipantAdded(participant: CallParticipant) { events += "+${participant.participantId}" }
            override fun onCallParticipantRemoved(participant: CallParticipant) { events += "-${participant.participantId}" }
            override fun onCallParticipantChanged(participant: CallParticipant, bitMask: Int) {
                events += "${participant.participantId}:$bitMask"
            }
        })
    }
    private val a = CallParticipant.ParticipantId("a")
    private val b = CallParticipant.ParticipantId("b")

    @Test
    fun addUpdateAndRemoveReportWhatChanged() {
        val first = participants.add(a)
        // Adding a known id returns the same participant and sends no second "+a".
        assertSame(first, participants.add(a))
        // The first update sends "a:14"; the identical second one sends nothing.
        participants.addOrUpdate(a, Pair("a", "p1"), MutableMediaSettings(true, true, false))
        participants.addOrUpdate(a, Pair("a", "p1"), MutableMediaSettings(true, true, false))
        // Connectivity changes once ("a:1"); setting it to the same value again is silent.
        participants.setConnectivity(first, true)
        participants.setConnectivity(first, true)
        // b has not been added yet: registering its peer sends no event and does not add it. For
        // a, the same call sends "a:8".
        participants.registerPeer(b, Pair("b", "p2"), null, null)
        participants.registerPeer(a, Pair("a", "p2"), null, null)
        participants.add(b, null)
        participants.remove(a)
        // The trace is: add a, media settings (14), connectivity (1), peer (8), add b, remove a.
        assertEquals(listOf("+a", "a:14", "a:1", "a:8", "+b", "-a"), events)
        assertEquals(listOf(b), participants.ids)
    }

    @Test
    fun talkingIsToldOnChangeAndToLateListenersUntilTheTalkerLeaves() {
        val talks = mutableListOf<String>()
        // Each report is recorded as "id@level".
        val listener = CallParticipants.AudioEventListener { p, level -> talks += "${p.participantId}@$level" }
        val pa = participants.add(a)
        participants.add(b)
        participants.addAudioEventListener(listener)
        participants.setTalkingParticipant(pa, 5)
        // The same talker again, now at level 9, is not reported: only "a@5" appears.
        participants.setTalkingParticipant(pa, 9)
        // A participant that was never added is not reported.
        participants.setTalkingParticipant(CallParticipant(CallParticipant.ParticipantId("stranger")), 1)
        // The late listener is told at once about the current talker, with the level 5 first
        // reported.
        participants.addAudioEventListener { p, level -> talks += "late ${p.participantId}@$level" }
        participants.remove(a)
        // Removing the talker clears the reported talker, so later listeners would get nothing.
        assertNull(participants.reportedTalkingParticipant)
        assertEquals(listOf("a@5", "late a@5"), talks)
    }
}
