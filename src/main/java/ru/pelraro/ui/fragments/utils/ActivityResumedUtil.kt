/*
 * Stores one action through onResumed and runs it from execute. It runs at once if the activity is
 * resumed or has no lifecycle, and otherwise from a one-shot observer at the next onResume.
 */
package ru.pelraro.ui.fragments.utils

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Runs an action on the activity now if it is resumed, else once it next resumes.
 */
class ActivityResumedUtil private constructor(private val activity: Activity) {

    /**
     * This is a no-op until onResumed is called.
     */
    private var action: () -> Unit = {}

    fun onResumed(action: () -> Unit): ActivityResumedUtil {
        this.action = action
        return this
    }

    fun execute() {
        val lifecycle = (activity as? LifecycleOwner)?.lifecycle
        if (lifecycle == null || lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            action()
            return
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // The observer is removed first so the action fires only once. The action is read
                // at that moment, so a later onResumed call changes what runs.
                lifecycle.removeObserver(this)
                action()
            }
        })
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = ActivityResumedUtil(activity)
    }
}
