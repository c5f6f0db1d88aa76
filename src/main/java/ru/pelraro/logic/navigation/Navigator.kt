package ru.pelraro.logic.navigation

import android.content.Intent
import androidx.annotation.StringRes

/**
 * Opens the app's screens.
 */
interface Navigator {
    /** An intent for the screen that handles the action named by the string resource. */
    fun createActionIntent(@StringRes action: Int): Intent
}
