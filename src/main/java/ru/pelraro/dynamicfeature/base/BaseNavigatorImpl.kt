/*
 * Shows the Play Core install confirmation dialog without an Activity. The split install manager
 * gets this object as its starter. The starter then sends the confirmation IntentSender from the
 * stored context and reports completion, on the main thread, to this class's own empty OnFinished.
 */
package ru.pelraro.dynamicfeature.base

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import ru.pelraro.ui.RequestCode

abstract class BaseNavigatorImpl(
    protected val context: Context,
    private val splitInstallManager: SplitInstallManager
) : IntentSender.OnFinished, IntentSenderForResultStarter, BaseNavigator {

    override fun showUserConfirmation(sessionState: SplitInstallSessionState) {
        // Passes this as the starter, so the manager calls back into startIntentSenderForResult
        // below instead of an Activity.
        splitInstallManager.startConfirmationDialogForResult(
            sessionState,
            this,
            RequestCode.DYNAMIC_FEATURE_DOWNLOADING_REQUEST_USER_CONFIRMATION.id()
        )
    }

    override fun onSendFinished(
        pendingIntent: IntentSender?,
        intent: Intent?,
        resultCode: Int,
        resultData: String?,
        resultExtras: Bundle?
    ) {
    }

    override fun startIntentSenderForResult(
        pendingIntent: IntentSender?,
        requestCode: Int,
        fillInIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?
    ) {
        // Only the sender, request code and fill-in intent are used; the flag and option arguments
        // are dropped, and a null sender sends nothing.
        pendingIntent?.sendIntent(
            context,
            requestCode,
            fillInIntent,
            this,
            Handler(Looper.getMainLooper())
        )
    }
}
