package ru.pelraro

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start example (README): Robolectric, the host, creates MailApplication from the manifest, which runs its
 * SetUps (the mail API stand-in is started first and the app pointed at it); then it opens the screen named by -Dscreen=CLASS, if any, and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MailApplication
        println("started ${app.javaClass.name}, SetUps run: ${app.setUps.map { it.javaClass.simpleName }}")
        val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() } ?: return
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("opened $screen")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
