/*
 * Implements calls navigation by swapping fragments in a single container of the given
 * FragmentManager and starting activities from the given Activity. Screen methods build a fragment
 * and hand it to replaceFragment. The mail, share and browser methods build intents instead, and
 * the mail intent comes from CallsDataRepository. openInAppBrowser first checks through
 * PackageManagerUtil that a browser app resolves, and shows a toast if none does.
 */
package ru.pelraro.calls

import android.app.Activity
import android.content.Intent
import android.content.Intent.ACTION_MAIN
import android.content.Intent.ACTION_VIEW
import android.content.Intent.CATEGORY_APP_BROWSER
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import ru.pelraro.calls.ui.ConversationFragment
import ru.pelraro.calls.ui.EnterCallFragment
import ru.pelraro.calls.ui.StartCallFragment
import ru.pelraro.utils.safeutils.PackageManagerUtil

class CallsNavigatorImpl(
    private val fragmentManager: FragmentManager,
    private val activity: Activity,
    private val callsDataRepository: CallsDataRepository
) : CallsNavigator {

    override fun openEnterCall(roomUrl: String) {
        replaceFragment(EnterCallFragment.newInstance(roomUrl))
    }

    override fun openStartCall() {
        replaceFragment(StartCallFragment())
    }

    /**
     * The room id is the URL's last path segment, so a path ending in /abc gives "abc". A URL with
     * no path yields an empty id, not null.
     */
    override fun openConversationByUrl(url: String, videoEnabled: Boolean) {
        val uri = Uri.parse(url)
        val roomId = uri.lastPathSegment.orEmpty()
        replaceFragment(ConversationFragment.newInstance(roomId, url, videoEnabled))
    }

    override fun openConversation(roomId: String, roomUrl: String) {
        // Passes two extra true flags to newInstance, whereas openConversationByUrl passes only
        // the caller's videoEnabled.
        replaceFragment(ConversationFragment.newInstance(roomId, roomUrl, true, true))
    }

    override fun composeMail(mailBody: String) {
        val intent = callsDataRepository.buildMailIntent(CallsDataRepository.NewMailInfo(mailBody))
        activity.startActivity(intent)
    }

    override fun shareLink(link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        val intentChooser = Intent.createChooser(intent, "Share")
        intentChooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intentChooser)
    }

    /**
     * Only intent.data is copied from the argument. Its action, extras and flags are not carried
     * over to the browser intent.
     */
    override fun openInAppBrowser(intent: Intent, messageId: Int) {
        val intentBrowser = createBrowserIntent()
        val browsers = findBrowsers(intentBrowser)
        if (browsers.isEmpty()) {
            Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show()
        } else {
            intentBrowser.data = intent.data
            activity.startActivity(intentBrowser)
        }
    }

    /**
     * The selector is an ACTION_MAIN intent with CATEGORY_APP_BROWSER. Because the selector is
     * used for resolution, the intent targets apps that declare the browser main entry rather than
     * any handler of the URL.
     */
    fun createBrowserIntent() = Intent(ACTION_VIEW).apply {
        addCategory(CATEGORY_APP_BROWSER)
        selector = Intent().apply {
            action = ACTION_MAIN
            addCategory(CATEGORY_APP_BROWSER)
        }
    }

    /**
     * Queries with flags 0. The empty-list default is what openInAppBrowser treats as "no browser
     * installed".
     */
    fun findBrowsers(intent: Intent): List<ResolveInfo> = PackageManagerUtil.from(activity.applicationContext)
        .queryIntentActivities(intent, 0)
        .withDefault(emptyList<ResolveInfo>())
        .perform()

    /**
     * finishAndRemoveTask ends the activity and also removes its task from the recent apps list.
     */
    override fun finishCall() {
        activity.finishAndRemoveTask()
    }

    /**
     * Every screen goes into container R.id.r, so each call replaces the previous screen.
     * commitAllowingStateLoss lets the swap run even after the activity has saved its state, but
     * the change can then be lost on restore.
     */
    private fun replaceFragment(fragment: Fragment) {
        fragmentManager.beginTransaction()
            .replace(R.id.r, fragment)
            .commitAllowingStateLoss()
    }
}
