/*
 * Keeps the microphone and camera on/off flags of a conversation in line with runtime permissions,
 * and forwards each change to the conversation through ConversationStorage.whenConversationReady.
 * UI toggles arrive through switchAudio, switchVideo and switchCamera. Turning a device on without
 * its permission first asks PermissionManager, and the device is enabled only in the granted
 * callback. Each change is reported back through the onAudioState, onVideoState and
 * onViewFinderState callbacks. updatePermissions is called before enabling, and it passes the
 * current grants rather than the user flags to setAudioVideoEnabled.
 */
package ru.pelraro.calls.interactor.conversation

import android.Manifest
import ru.pelraro.calls.Logger
import ru.pelraro.calls.R
import ru.pelraro.permissions.PermissionManager

internal class MediaDelegate(
        initialVideoEnabled: Boolean,
        private val logger: Logger,
        private val permissionManager: PermissionManager,
        private val conversationStorage: ConversationStorage,
        private val onAudioState: (Boolean) -> Unit,
        private val onVideoState: (Boolean) -> Unit,
        private val onViewFinderState: (notPrepared: Boolean, isShown: Boolean, frontCamera: Boolean) -> Unit
) {
    /**
     * Starts from the constructor value and changes only through setVideoEnabled.
     */
    var videoEnabled = initialVideoEnabled
        private set

    /**
     * Audio starts on, and syncWithPermissions turns it off if RECORD_AUDIO is not granted.
     */
    var audioEnabled = true
        private set

    /**
     * Flipped together with conversation.switchCamera and reported as the third view finder
     * argument.
     */
    private var frontCamera = true

    fun syncWithPermissions() {
        // A flag can only drop here, never rise: audioEnabled true with RECORD_AUDIO revoked gives
        // false, while false stays false even when granted.
        setAudioEnabled(hasPermission(Manifest.permission.RECORD_AUDIO) && audioEnabled)
        setVideoEnabled(hasPermission(Manifest.permission.CAMERA) && videoEnabled)
        updatePermissions()
    }

    fun switchCamera() {
        // The local flag flips at once, so the view finder reports the new side even though the
        // conversation part goes through whenConversationReady.
        frontCamera = !frontCamera
        conversationStorage.whenConversationReady { conversation ->
            conversation.switchCamera()
        }
        notifyViewFinderState()
    }

    private fun setVideoEnabled(enabled: Boolean) {
        videoEnabled = enabled
        conversationStorage.whenConversationReady { conversation ->
            conversation.setVideoEnabled(enabled)
        }
        // Callbacks receive the flag as set, which syncWithPermissions may already have forced
        // off.
        onVideoState(videoEnabled)
        notifyViewFinderState()
        logger.verbose("Camera was switched ${if (videoEnabled) "on" else "off"}")
    }

    fun switchVideo() {
        if (videoEnabled) {
            setVideoEnabled(false)
        } else {
            // With the permission already held, enabling skips the request.
            if (hasPermission(Manifest.permission.CAMERA)) {
                updatePermissions()
                setVideoEnabled(true)
            } else {
                // The "never ask again" message is only shown if no rationale was displayed
                var shownRationale = false
                permissionManager.requestPermissions(arrayOf(Manifest.permission.CAMERA)) {
                    onGranted {
                        updatePermissions()
                        setVideoEnabled(true)
                    }
                    onDenied {
                        // On denial video is set off explicitly, which also refreshes the view
                        // finder.
                        updatePermissions()
                        setVideoEnabled(false)
                    }
                    onShowRationale {
                        shownRationale = true
                    }
                    onNeverAskAgain { view ->
                        if (!shownRationale) {
                            view.showMessage(R.string.h)
                        }
                    }
                }
            }
        }
    }

    fun switchAudio() {
        if (audioEnabled) {
            setAudioEnabled(false)
        } else {
            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                updatePermissions()
                setAudioEnabled(true)
            } else {
                // The "never ask again" message is only shown if no rationale was displayed
                var shownRationale = false
                permissionManager.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO)) {
                    onGranted {
                        updatePermissions()
                        setAudioEnabled(true)
                    }
                    onDenied {
                        updatePermissions()
                        setAudioEnabled(false)
                    }
                    // The registration order differs from switchVideo, but the flag is read only
                    // when this callback runs, so the behaviour matches.
                    onNeverAskAgain { view ->
                        if (!shownRationale) {
                            view.showMessage(R.string.h)
                        }
                    }
                    onShowRationale {
                        shownRationale = true
                    }
                }
            }
        }
    }

    private fun setAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
        // Muting is the inverse of enabled, so enabled false calls setMicrophoneMuted(true).
        conversationStorage.whenConversationReady { conversation ->
            conversation.setMicrophoneMuted(!enabled)
        }
        onAudioState(audioEnabled)
        logger.verbose("Microphone was switched ${if (audioEnabled) "on" else "off"}")
    }

    private fun notifyViewFinderState() {
        onViewFinderState(
                conversationStorage.isConversationNotPrepared,
                videoEnabled && hasPermission(Manifest.permission.CAMERA),
                frontCamera
        )
    }

    /**
     * Sends the permission grants, not the user's flags; the flags go separately through
     * setVideoEnabled and setMicrophoneMuted.
     */
    private fun updatePermissions() {
        conversationStorage.whenConversationReady { conversation ->
            conversation.setAudioVideoEnabled(
                    audioEnabled = hasPermission(Manifest.permission.RECORD_AUDIO),
                    videoEnabled = hasPermission(Manifest.permission.CAMERA)
            )
        }
    }

    private fun hasPermission(permission: String) =
            permissionManager.hasPermission(permission)
}
