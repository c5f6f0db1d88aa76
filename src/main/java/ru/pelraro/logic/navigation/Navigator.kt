package ru.pelraro.logic.navigation

import android.content.Intent
import androidx.annotation.StringRes
import ru.pelraro.mailbox.cmd.ObservableFuture

/**
 * Opens the app's screens.
 */
interface Navigator {
    /** An intent for the screen that handles the action named by the string resource. */
    fun createActionIntent(@StringRes action: Int): Intent

    /** Works out what opening the URL takes; the action runs against an activity. */
    fun resolve(url: String): ObservableFuture<NavigatorPendingAction>
}
