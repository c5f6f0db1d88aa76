package ru.pelraro.calls.ui

/**
 * Callback receiving the id of the participant that was clicked.
 */
interface OnParticipantClickListener {
    fun onParticipantClick(participantId: String)
}
