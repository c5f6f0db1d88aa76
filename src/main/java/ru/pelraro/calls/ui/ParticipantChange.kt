package ru.pelraro.calls.ui

/**
 * Per-field flags for a participant update; true means that field stayed unchanged.
 */
data class ParticipantChange(
    val connection: Boolean,
    val audio: Boolean,
    val video: Boolean,
    val isFrontCamera: Boolean,
    val isSpeaking: Boolean,
    val isPinned: Boolean
)
