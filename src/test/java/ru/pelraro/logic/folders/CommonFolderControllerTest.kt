/*
 * Runs SlideStackActivity with the configuration's use_common_mail_list flag on and checks that
 * the inbox fragment's controller is a CommonFolderController listing threads. The companion holds
 * one MailApi and one ConfigApi on the same server plus a MailboxStore for the whole class. The
 * test adds an account with token-a, stores three inbox messages in two threads and waits for the
 * configuration. It then waits for the rows and clicks the two-message thread to reach
 * ThreadMessagesFragment.
 */
package ru.pelraro.logic.folders

import android.accounts.Account
import android.accounts.AccountManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.ConfigApi
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment

/** The server's configuration asks for the common mail list: the mail screen shows its inbox mixed. */
@RunWith(RobolectricTestRunner::class)
class CommonFolderControllerTest {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi("token-a")
        /**
         * The configuration is served by the mail API's own server.
         */
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"use_common_mail_list":true}}""", mailApi.server)
        private val store = MailboxStore.serve(mailApi.server)
    }

    @Test
    fun theMailScreenShowsTheInboxMixedAndAThreadRowOpensTheThread() {
        val app = RuntimeEnvironment.getApplication()
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        // i1 and i2 share thread t1, i3 is alone in t2; date is the id's last digit, so i3 is
        // newest.
        for ((id, subject) in listOf("i1" to "Lunch", "i2" to "Re: Lunch", "i3" to "Other")) {
            val thread = if (id == "i3") "t2" else "t1"
            store.put("""{"id":"$id","folder":0,"thread_id":"$thread","subject":"$subject","date":${id.last()}}""")
        }
        var configured = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { configured = true }
        })
        // The wait comes before the activity is built, so the screen starts with the flag already
        // loaded.
        awaitMain("the configuration") { configured }

        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val inbox = activity.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment
        val controller = inbox.controller as CommonFolderController
        // Two threads make two adapter items; the rows are laid out later, hence the separate
        // wait.
        awaitMain("the inbox's threads") { controller.adapter.itemCount == 2 }
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children that have a subject view count.
        val subjects = { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.mail_subject) } }
        awaitMain("the rows") { subjects().size == 2 }
        // t2 leads with date 3 over t1's latest date 2; each row shows its newest subject and its
        // message count in parentheses.
        assertEquals(listOf("Other (1)", "Re: Lunch (2)"), subjects().map { it.text.toString() })

        (subjects()[1].parent as android.view.View).performClick()
        // The click goes to the subject's parent row; the thread is open once
        // ThreadMessagesFragment's adapter holds both of t1's messages.
        awaitMain("the thread's messages") {
            activity.supportFragmentManager.fragments.filterIsInstance<ThreadMessagesFragment>().singleOrNull()
                    ?.controller?.adapter?.itemCount == 2
        }
        screen.pause().stop().destroy()
    }
}
