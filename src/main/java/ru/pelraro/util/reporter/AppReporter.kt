/*
 * Hands out Message builders that hold the application context and a toast duration; the caller
 * sets the text and calls show. notifyError vibrates once for ERROR_VIBRATION_MS.
 */
package ru.pelraro.util.reporter

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.annotation.StringRes
import ru.pelraro.utils.SdkUtils

/**
 * Tells the user something in a short message: createMessage() for plain news, error() for a failure (shown
 * longer); notifyError() gives error feedback without a text.
 */
class AppReporter private constructor(private val context: Context) {

    fun createMessage() = Message(context, Toast.LENGTH_SHORT)

    fun error() = Message(context, Toast.LENGTH_LONG)

    @Suppress("DEPRECATION")
    fun notifyError() {
        // Returns without vibrating when the vibrator service is missing.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        // VibrationEffect exists only from API 26; older versions use the plain duration call,
        // which the suppression covers.
        if (SdkUtils.isAtLeastOreo()) {
            vibrator.vibrate(VibrationEffect.createOneShot(ERROR_VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(ERROR_VIBRATION_MS)
        }
    }

    class Message internal constructor(private val context: Context, private val duration: Int) {

        /**
         * Stays empty until withText is called, so show() without it gives an empty toast.
         */
        private var text: CharSequence = ""

        fun withText(@StringRes text: Int) = apply { this.text = context.getString(text) }

        fun withText(text: String) = apply { this.text = text }

        fun show() = Toast.makeText(context, text, duration).show()
    }

    companion object {
        private const val ERROR_VIBRATION_MS = 200L

        /**
         * A null context throws NullPointerException here.
         */
        @JvmStatic
        fun from(context: Context?): AppReporter = AppReporter(context!!.applicationContext)
    }
}
