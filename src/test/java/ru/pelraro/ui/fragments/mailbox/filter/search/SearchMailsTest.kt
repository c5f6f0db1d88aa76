package ru.pelraro.ui.fragments.mailbox.filter.search

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.logic.cmd.CheckNewBase
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.HeaderEventError
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.stub.MailApiServer
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.fragments.settings.AboutActivity

@RunWith(RobolectricTestRunner::class)
class SearchMailsTest {

    @Test
    fun theFilterScreenShowsFoldersAndSuggestionsAndTheSearchFindsMail() {
        val app = RuntimeEnvironment.getApplication()
        val server = MailApiServer.start()
        System.setProperty(MailApiHostProvider.PREF_URL, server.baseUrl)
        val store = MailboxStore.serve(server)
        store.put("""{"id":"m1","folder":0,"subject":"train tickets","from":"rail@x","date":1}""")
        store.put("""{"id":"m2","folder":0,"subject":"lunch","from":"bob@x","date":2}""")
        server.addAccessToken("token-a")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val dm = CommonDataManager.from(app)
        dm.updateFolder(MailBoxFolder(0, "a@my.com", "Inbox"))
        dm.updateFolder(MailBoxFolder(12, "a@my.com", "Trips"))
        dm.saveRecentSearch(RecentMailboxSearch("a@my.com", "tickets", 5))

        // The results list: the server's search page comes into the list.
        val found = mutableListOf<Int>()
        dm.repositoryFactory.createSearchRepository().loadEntitiesFromServer(AccessCallBackHolder(null, null),
            MailboxSearch("tickets", 0, false), RequestInitiator.MANUAL, 0, DataManager.Callback { it.call(object : DataManager.HeaderEventListener {
                override fun onHeaderUpdated(headerType: Long) {}
                override fun onHeadersLoaded(holder: CheckNewBase.ResultCheckNewHolder<*, *>) { found += holder.items.size }
                override fun onHeaderError(error: HeaderEventError, isNetworkError: Boolean) { found += -1 }
            }) })
        val until = System.currentTimeMillis() + 10_000
        while (found.isEmpty() && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf(1), found)

        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val shown = mutableListOf<String>()
        val presenter = SearchMailsPresenter(object : SearchMailsContract.View {
            override fun showFolders(folders: List<MailBoxFolder>) { shown += folders.map { it.name } }
            override fun showSuggestions(suggestions: SearchSuggestionResult) {
                shown += suggestions.people.map { it.email } + suggestions.recent.map { it.query }
            }
        }, InteractorObtainers.with(fragment), activity.interactorAccessor, dm)
        presenter.loadFolders()
        presenter.loadSuggestions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Inbox", "rail@x", "tickets"), shown)
        System.clearProperty(MailApiHostProvider.PREF_URL)
        server.close()
    }
}
