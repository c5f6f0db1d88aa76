/*
 * Checks under Robolectric how CustomTab opens a link: in a custom tab when a browser also offers
 * the custom tabs service, as a plain VIEW intent otherwise, and with a toast when nothing can
 * take it. Each test registers a browser in the shadow package manager through installBrowser,
 * then calls open, which fires the intent and returns the activity Robolectric recorded as
 * started. The first test also drives the tab's menu item and action button back into
 * CustomTabsBroadcastReceiver and checks the clipboard, toast and share chooser they produce.
 */
package ru.pelraro.logic.chrometabs

import android.app.PendingIntent
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CustomTabTest {

    private val app = RuntimeEnvironment.getApplication()
    private val url = "https://a.test/page"

    /**
     * Registers one activity that handles VIEW of https links with the DEFAULT and BROWSABLE
     * categories; with withTabs it also registers a service in the same package that answers
     * ACTION_CUSTOM_TABS_CONNECTION, which makes that package a tab provider for these tests.
     */
    private fun installBrowser(withTabs: Boolean) {
        val pm = shadowOf(app.packageManager)
        val browser = ComponentName("org.browser", "org.browser.Main")
        // The IfNotPresent calls keep the activity and service single when a test installs twice,
        // as the second test does.
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("https")
        })
        if (withTabs) {
            val service = ComponentName("org.browser", "org.browser.Tabs")
            pm.addServiceIfNotPresent(service)
            pm.addIntentFilterForService(service, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the start comes from the application context, not an
     * activity; the result is null when no activity was started.
     */
    private fun open(): Intent? {
        CustomTab.create(url).setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).open(app)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun linkOpensInCustomTabWithItsMenuAndTheMenuActionsWork() {
        installBrowser(withTabs = true)
        val intent = open()!!
        // The tab intent is pinned to the package that offers the tabs service.
        assertEquals("org.browser", intent.`package`)
        assertEquals(url, intent.dataString)
        val items = intent.getParcelableArrayListExtra<Bundle>(CustomTabsIntent.EXTRA_MENU_ITEMS)!!
        assertEquals(listOf("Copy link", "Open in…"), items.map { it.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE) })

        // The tab sends the action back, filling in the page's URL
        val copy = items[0].getParcelable<PendingIntent>(CustomTabsIntent.KEY_PENDING_INTENT)!!
        copy.send(app, 0, Intent().setData(Uri.parse(url)))
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // clipboard and toast are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val receiver = CustomTabsBroadcastReceiver()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast())

        val share = intent.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE)!!
            .getParcelable<PendingIntent>(CustomTabsIntent.KEY_PENDING_INTENT)!!
        // The share PendingIntent is not sent; its saved intent is copied, given the URL as data
        // and handed straight to the receiver, so the chooser it starts is the next recorded
        // activity.
        receiver.onReceive(app, Intent(shadowOf(share).savedIntent).setData(Uri.parse(url)))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, which carries the URL as EXTRA_TEXT.
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun browserIsUsedWhenTheSettingSaysSoOrNoTabProviderExists() {
        installBrowser(withTabs = false)
        val intent = open()!!
        // Without a tabs service the intent names no package, so the system picks the browser.
        assertNull(intent.`package`)
        assertEquals(Intent.ACTION_VIEW, intent.action)

        // Tabs are available from here on, so only the open_in_browser preference can account for
        // the missing package below.
        installBrowser(withTabs = true)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("open_in_browser", true).commit()
        assertNull(open()!!.`package`)
    }

    @Test
    fun noBrowserShowsTheMessage() {
        // Nothing is installed in this test, so no activity starts and nextStartedActivity is
        // null.
        assertNull(open())
        assertEquals("No browser to open the link", ShadowToast.getTextOfLatestToast())
    }
}
