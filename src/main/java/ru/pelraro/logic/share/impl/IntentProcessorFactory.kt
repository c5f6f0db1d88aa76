package ru.pelraro.logic.share.impl

import android.content.Context

/**
 * Turns the intents that share files into the app into attachments.
 */
class IntentProcessorFactory private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun create(context: Context) = IntentProcessorFactory(context.applicationContext)
    }
}
