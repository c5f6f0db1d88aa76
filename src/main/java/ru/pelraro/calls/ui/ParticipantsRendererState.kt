/*
 * Keeps a map from participant login to its video sink, plus at most one focused login with its
 * own sink. Each attach, detach, focus or clear call first changes that state. It then recomputes
 * video priorities on the Conversation and returns the sinks that should now receive the given
 * login's video.
 */
package ru.pelraro.calls.ui

import org.webrtc.VideoSink
import ru.pelraro.calls.sdk.Conversation
import ru.pelraro.calls.setup.CallsConfig

class ParticipantsRendererState(private val videoPriority: CallsConfig.VideoPriority) {

    private val renderers = mutableMapOf<String, VideoSink>()
    /**
     * Holds a single login; focusing another login replaces it, so the old login stops getting its
     * focused sink back from findSinks.
     */
    private var focused: Pair<String, VideoSink>? = null

    fun attachRenderer(conversation: Conversation, login: String, renderer: VideoSink): List<VideoSink> {
        renderers[login] = renderer
        return refreshSinks(conversation, login)
    }

    fun detachRenderer(conversation: Conversation, login: String): List<VideoSink> {
        renderers -= login
        return refreshSinks(conversation, login)
    }

    fun focusRenderer(conversation: Conversation, login: String, renderer: VideoSink): List<VideoSink> {
        focused = login to renderer
        return refreshSinks(conversation, login)
    }

    fun clearFocus(conversation: Conversation, login: String): List<VideoSink> {
        focused = null
        return refreshSinks(conversation, login)
    }

    private fun refreshSinks(conversation: Conversation, login: String): List<VideoSink> {
        updatePriorities(conversation)
        return findSinks(login)
    }

    /**
     * Yields zero, one or two sinks, with the attached renderer first; a login that is both
     * attached and focused gets two.
     */
    private fun findSinks(login: String): List<VideoSink> {
        return mutableListOf<VideoSink>().apply {
            renderers[login]?.let { add(it) }
            focused?.let { if (it.first == login) add(it.second) }
        }
    }

    private fun updatePriorities(conversation: Conversation) {
        // DEFAULT leaves conversation priorities untouched, but the callers still get their sinks.
        if (videoPriority == CallsConfig.VideoPriority.DEFAULT) return
        // Applies to participants that are neither focused nor attached: NO_VIDEO gives them -1,
        // any other non-DEFAULT setting gives them 1, the same as visible ones.
        val invisibleVideoPriority = if (videoPriority == CallsConfig.VideoPriority.NO_VIDEO) -1 else 1
        // Focused participant gets the highest priority, visible ones a middle one
        conversation.setParticipantPriorities { participant ->
            val externalId = participant.externalId
            when {
                focused?.first == externalId -> 2
                renderers[externalId] != null -> 1
                else -> invisibleVideoPriority
            }
        }
    }

}
