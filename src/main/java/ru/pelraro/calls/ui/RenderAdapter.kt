package ru.pelraro.calls.ui

import android.content.res.Resources
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.calls.R
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.sdk.Conversation

/**
 * The participants list: one preview tile each. A bound tile's renderer becomes one of that
 * participant's video sinks; a recycled tile gives it back.
 */
class RenderAdapter(
    private val conversation: Conversation,
    resources: Resources,
    private val rendererState: ParticipantsRendererState,
    private val clickListener: OnParticipantClickListener,
    private val isLandscape: Boolean
) : RecyclerView.Adapter<RenderAdapter.VH>() {

    private val itemSize = resources.getDimensionPixelSize(R.dimen.d)
    private var participants: List<MailConversationParticipant> = emptyList()
    private var enabled = isLandscape

    fun setParticipants(list: List<MailConversationParticipant>) {
        val diff = DiffUtil.calculateDiff(DiffRenderCallback(participants, list))
        participants = list.toList()
        diff.dispatchUpdatesTo(this)
    }

    fun clear() = setParticipants(emptyList())

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun getItemCount() = participants.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val tile = PreviewParticipantRender(parent.context)
        tile.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        return VH(tile)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(participants[position])
        holder.setEnabled(enabled)
    }

    override fun onViewRecycled(holder: VH) = holder.unbind()

    inner class VH(private val tile: ParticipantRender) : RecyclerView.ViewHolder(tile) {
        private var bound: MailConversationParticipant? = null

        fun bind(participant: MailConversationParticipant) {
            bound = participant
            tile.bind(participant, conversation.getEglContext())
            tile.update()
            tile.setRendererRotation(if (participant.isFrontCamera) 180F else 0F)
            tile.setOnClickListener { clickListener.onParticipantClick(participant.login) }
            val sinks = rendererState.attachRenderer(conversation, participant.login, tile.renderer)
            conversation.setParticipantSinks(participant.conversationParticipant, sinks)
        }

        fun unbind() {
            bound?.let {
                val sinks = rendererState.detachRenderer(conversation, it.login)
                conversation.setParticipantSinks(it.conversationParticipant, sinks)
            }
            bound = null
        }

        fun setEnabled(enabled: Boolean) {
            tile.isEnabled = enabled
            tile.isClickable = enabled
        }
    }
}
