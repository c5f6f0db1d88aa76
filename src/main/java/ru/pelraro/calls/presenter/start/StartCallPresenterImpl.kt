/*
 * Runs the start-call screen around a room that the interactor creates. The state channel drives
 * progress and error display and, on success, stores the room URL and id that later actions read;
 * until roomId is set, startCall and scheduleCall only ask for a room. Once a room exists,
 * startCall logs analytics and requests permissions, after which the conversation opens in either
 * outcome, and scheduleCall shows the scheduling options. The stored URL also feeds the
 * copy-to-clipboard and e-mail invite actions, the latter with a suggested start time on the hour.
 */
package ru.pelraro.calls.presenter.start

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import java.util.Calendar
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.R
import ru.pelraro.calls.interactor.InteractorFactory
import ru.pelraro.calls.interactor.start.StartCallInteractor
import ru.pelraro.calls.permission.PermissionCallCallback
import ru.pelraro.calls.permission.PermissionCallManager

class StartCallPresenterImpl(
    private val clipboardManager: ClipboardManager,
    private val view: StartCallContract.View,
    private val navigator: CallsNavigator,
    private val resources: Resources,
    interactorFactory: InteractorFactory,
    private val permissionCallManager: PermissionCallManager,
    private val analytics: CallsAnalytics
): StartCallContract.Presenter {
    /**
     * Both stay null until a RoomCreated state arrives and are then set together from that state;
     * the permission callback relies on both being set by the time it runs.
     */
    private var roomUrl: String? = null
    private var roomId: String? = null
    private val interactor = interactorFactory.createStartCallInteractor()
    init {
        // Each emitted state is matched by type: RoomCreating only shows progress, and an error
        // state logs the failure and shows the error without touching the stored room.
        interactor.stateChannel.subscribe {
            when (it) {
                is StartCallInteractor.State.RoomCreating -> view.showProgress()
                is StartCallInteractor.State.RoomCreated -> {
                    roomUrl = it.roomUrl
                    roomId = it.roomId
                    analytics.onRoomCreated(it.roomId)
                    view.hideProgress()
                }
                is StartCallInteractor.State.RoomCreatingError -> {
                    analytics.onRoomCreationFailed()
                    view.showError()
                }
            }
        }
        interactor.accountChannel.subscribe {
            view.showAccount(it.email, it.fullName)
            view.showAvatar(it.email, it.fullName)
        }
    }

    // The call is opened whether or not the permission was granted.
    private val permissionCallback = object : PermissionCallCallback {
        override fun onPermissionResult(granted: Boolean) {
            // These assertions are reached only through the else branch of startCall, which runs
            // after roomId has been stored.
            navigator.openConversation(roomId!!, roomUrl!!)
        }

        override fun onPermissionDenied(permission: String) {
            navigator.openConversation(roomId!!, roomUrl!!)
        }
    }

    override fun onStop() {

    }

    /**
     * With no room yet, a tap only starts room creation; a later tap, once RoomCreated has stored
     * the id, logs the click and requests permissions with the video flag set to true.
     */
    override fun startCall() {
        if (roomId == null) {
            interactor.createRoom()
        } else {
            analytics.onStartCallClicked()
            permissionCallManager.requestPermissions(true, permissionCallback)
        }
    }

    override fun onBack() {
        view.closeScreen()
    }

    /**
     * Same two-step gate as startCall: the first tap creates the room, and a later tap logs the
     * click and shows the options.
     */
    override fun scheduleCall() {
        if (roomId == null) {
            interactor.createRoom()
        } else {
            analytics.onScheduleCallClicked()
            view.showOptions()
        }
    }

    override fun onRoomReady() {
        view.showOptions()
    }

    override fun copyCallLink() {
        if (roomUrl != null) {
            roomId?.let { analytics.onCopyCallLinkClicked(it) }
            // The clip has a null label and holds the URL as plain text; assigning primaryClip
            // replaces whatever the clipboard held.
            val data = ClipData.newPlainText(null, roomUrl)
            clipboardManager.primaryClip = data
        }
    }

    override fun sendLinkByEmail() {
        if (roomUrl != null) {
            // Analytics is logged only when an id is present, but the mail is composed whenever a
            // URL exists.
            roomId?.let { analytics.onSendLinkByEmailClicked(it) }
            navigator.composeMail(buildInviteText())
        }
    }

    private fun buildInviteText(): String {
        // Fills the string resource's two format arguments, in order, with the suggested start
        // time and the room URL.
        return resources.getString(R.string.l, formatStartTime(), roomUrl)
    }

    // Next full hour, or the one after it when fewer than ten minutes are left.
    private fun formatStartTime(): String {
        val calendar = Calendar.getInstance()
        val hourOfDay: Int
        // For 14:37 the minute is below 50, so the hour becomes 15 and the result is 15:00; for
        // 14:52 it becomes 16:00.
        if (calendar.get(Calendar.MINUTE) < 50) {
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY) + 1
        } else {
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY) + 2
        }
        // The modulo wraps past midnight: at 23:55 the hour reaches 25 and is printed as 1:00, and
        // the hour is never zero-padded.
        return "${hourOfDay % 24}:00"
    }
}
