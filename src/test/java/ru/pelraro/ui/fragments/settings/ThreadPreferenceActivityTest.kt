/*
 * Checks the per-account Threads switch reached from mail settings. With threads on, the inbox
 * shows one thread row for two mails. Switching them off for the signed-in account lists each mail
 * on its own, and the mail with an attachment carries one plate. The second account's switch, read
 * on its own screen, stays on. The list activity is stopped while settings change and restarted
 * afterwards to show the new list; the shared server, configuration and mailbox stub live in class
 * rules.
 */
package ru.pelraro.ui.fragments.settings

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.ConfigApi
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.settings.mailbox.MailSettingsActivity

/** Mail settings' Threads switch: ann's inbox lists her mails apart (with their attachments' previews) while it is off, her threads when on; bob's stays his. */
@RunWith(RobolectricTestRunner::class)
class ThreadPreferenceActivityTest {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi("token-a")
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"mails_list_attaches_preview":
            {"enabled_in_folder":"all"}}}""", mailApi.server)
        private val store = MailboxStore.serve(mailApi.server)
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The mail screen comes to list the inbox's [rows] ("subject plates"). */
    private fun SlideStackActivity.inboxShows(vararg rows: String) {
        // Renders each visible row that has a subject as the subject, a space and its plate count,
        // for example "Lunch 1"; the wait holds until this list equals rows, order included.
        fun shown() = findViewById<RecyclerView>(R.id.recycler_view).let { list ->
            (0 until list.childCount).map(list::getChildAt).mapNotNull { row ->
                row.findViewById<TextView>(R.id.mail_subject)?.let { "${it.text} ${row.findViewById<ViewGroup>(R.id.mail_plates).childCount}" }
            }
        }
        awaitMain("the rows ${rows.toList()}") { shown() == rows.toList() }
    }

    @Test
    fun annsSwitchListsHerInboxAsMailsOrAsThreadsAndBobsStaysOn() {
        val ann = Account("ann@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(ann, null, null)
        AccountManager.get(app).setAuthToken(ann, "access_token", "token-a")
        // The second account gets no token and is used only to read its own switch.
        AccountManager.get(app).addAccountExplicitly(Account("bob@my.com", "com.my.mail"), null, null)
        // i1 has one attachment, so as a row of its own it gets one preview plate; i2 has none.
        store.put("""{"id":"i1","folder":0,"thread_id":"t1","subject":"Lunch","date":1,"has_attaches":true,
            "attaches":[{"id":"1.2","name":"menu.pdf","size":2048}]}""")
        store.put("""{"id":"i2","folder":0,"thread_id":"t1","subject":"Re: Lunch","date":2}""")
        var configured = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { configured = true }
        })
        awaitMain("the configuration") { configured }

        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        // With threads on, the two mails form one row under the newest subject with the count (2)
        // and no plate.
        screen.get().inboxShows("Re: Lunch (2) 0")
        screen.pause().stop()
        val settings = Robolectric.buildActivity(MailSettingsActivity::class.java).setup()
        // The fourth row of mail settings, which SettingsScreensTest lists as the thread
        // preference title, opens the thread screen.
        settings.get().findViewById<ViewGroup>(R.id.container).getChildAt(3).performClick()
        // The thread screen is built from the intent that click started, so it gets whatever mail
        // settings passes.
        val threads = Robolectric.buildActivity(ThreadPreferenceActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup()
        val row = threads.get().findViewById<ViewGroup>(R.id.container).getChildAt(0)
        // The first row toggles the switch for the signed-in account, here turning threads off.
        row.performClick()
        // Restarting and resuming the list makes it show the mails apart, newest first.
        screen.restart().resume().get().inboxShows("Re: Lunch 0", "Lunch 1")
        screen.pause().stop()
        // Opened for the second account through the login extra; its switch still being on shows
        // the change was per account.
        val bobs = Robolectric.buildActivity(ThreadPreferenceActivity::class.java,
            Intent(app, ThreadPreferenceActivity::class.java).putExtra("account_login", "bob@my.com")).setup()
        assertTrue(bobs.get().findViewById<SwitchCompat>(R.id.settings_item_switch).isChecked)
        // Clicking the same row again turns threads back on for the signed-in account, and the
        // single thread row returns.
        row.performClick()
        screen.restart().resume().get().inboxShows("Re: Lunch (2) 0")
        listOf(screen, bobs, threads, settings).forEach { it.pause().stop().destroy() }
    }
}
