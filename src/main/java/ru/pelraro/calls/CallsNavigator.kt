/*
 * Navigation contract for the calls flow: fragment screens, mail composition, link sharing,
 * opening a browser and finishing the call.
 */
package ru.pelraro.calls

import android.content.Intent

interface CallsNavigator {

    fun openStartCall()

    fun openEnterCall(roomUrl: String)

    fun openConversation(roomId: String, roomUrl: String)

    fun openConversationByUrl(url: String, videoEnabled: Boolean)

    fun finishCall()

    fun composeMail(mailBody: String)

    fun shareLink(link: String)

    fun openInAppBrowser(intent: Intent, messageId: Int)
}
