/*
 * Can only be built through from, which stores the application context rather than the context
 * passed in.
 */
package ru.pelraro.ui.fragments.tutorial

import android.content.Context

/** The app's tutorials. */
class TutorialManager private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun from(context: Context) = TutorialManager(context.applicationContext)
    }
}
