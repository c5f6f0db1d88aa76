/*
 * Builds the notification title and text from string resources, inserting the caller title into
 * the text.
 */
package ru.pelraro.calleridentification.notification

import android.content.Context

import ru.pelraro.calleridentification.R

class CallerIdentNotificationParams(context: Context, callerTitle: String) {

	val title = context.getString(R.string.caller_ntf_title)

	val text = context.getString(R.string.caller_ntf_text, callerTitle)

}
