package ru.pelraro.ui

import androidx.fragment.app.FragmentActivity
import java.io.Serializable

/**
 * Work handed to the next activity in its "extra_callback" extra; that activity runs it once it is created.
 */
interface ActivityCallback : Serializable {
    fun perform(activity: FragmentActivity)

    companion object {
        const val EXTRA_CALLBACK = "extra_callback"

        /** Runs the callback that started [activity], if any, on its first creation. */
        @JvmStatic
        fun performFrom(activity: FragmentActivity, savedInstanceState: android.os.Bundle?) {
            if (savedInstanceState == null) {
                (activity.intent.getSerializableExtra(EXTRA_CALLBACK) as? ActivityCallback)?.perform(activity)
            }
        }
    }
}
