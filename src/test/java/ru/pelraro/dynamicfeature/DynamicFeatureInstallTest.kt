/*
 * Robolectric tests of installing the marusia module through DynamicFeatureInteractorImpl, the
 * split install manager and the provider from DynamicFeatureRepository. Before each test, the
 * interactor is obtained for a fragment on a live activity, and every view state and session event
 * is appended to lists in arrival order. Each test writes the module file under
 * split_modules/marusia/lib when it needs one, starts a download, and runs the main looper where
 * session updates are delivered. It then checks progress, confirmation, failure and retry,
 * cancellation and start-up initialisation. MarusiaFeatureAccessorImpl.calls records what reached
 * the installed feature.
 */
package ru.pelraro.dynamicfeature

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApplication
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.CreatingSessionEvent
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.DownloadingSessionEvent
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.ViewState
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractorImpl
import ru.pelraro.dynamicfeature.marusia.MarusiaNavigatorImpl
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.search.marusia.MarusiaFeatureAccessorImpl
import ru.pelraro.setup.SetUpDynamicFeature
import ru.pelraro.util.ShopfullySdk
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DynamicFeatureInstallTest {

    private val app = RuntimeEnvironment.getApplication() as MailApplication
    /**
     * The provider and manager built here are the ones passed to the interactor and to the
     * navigator, so install state is shared between them.
     */
    private val provider = DynamicFeatureRepository.from(app).marusiaProvider
    private val manager = SplitInstallManagerFactory.create(app)
    private lateinit var activity: FragmentActivity
    private lateinit var interactor: DynamicFeatureInteractorImpl<*>
    /**
     * Downloading and creating session events share the events list, so assertions see them in the
     * order they were posted.
     */
    private val states = mutableListOf<ViewState>()
    private val events = mutableListOf<Any>()

    @Before
    fun observe() {
        // The fragment is committed with commitNow so it is attached before InteractorObtainers
        // uses it.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        interactor = InteractorObtainers.with(fragment)
            .obtain(DynamicFeatureInteractorImpl::class.java) { DynamicFeatureInteractorImpl(manager, provider) }
        // The calls list is cleared here because it outlives a single test.
        MarusiaFeatureAccessorImpl.calls.clear()
        interactor.getViewStates().observe { states += it }
        interactor.getDownloadingSessionEvents().observe { events += it }
        interactor.getCreatingSessionEvents().observe { events += it }
    }

    /**
     * Bytes count 0, 1, 2 and so on, wrapping at the byte range. The size passed in becomes the
     * total the download reports, for example 200_000.
     */
    private fun writeModule(size: Int) {
        val dir = File(app.filesDir, "split_modules/marusia/lib").apply { mkdirs() }
        File(dir, "code.bin").writeBytes(ByteArray(size) { it.toByte() })
    }

    /**
     * Runs every task posted to the main looper, including queued session updates.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun moduleDownloadsWithProgressThenInstalls() {
        writeModule(200_000)
        interactor.startDownload()
        idle()

        val progress = states.filterIsInstance<ViewState.Downloading>()
        // More than two Downloading states means the progress arrived in several steps rather than
        // one jump.
        assertTrue(progress.size > 2)
        assertEquals(listOf(200_000L), progress.map { it.totalBytesToDownload }.distinct())
        assertEquals(200_000L, progress.last().bytesDownloaded)
        assertTrue(progress.zipWithNext().all { (a, b) -> a.bytesDownloaded <= b.bytesDownloaded })
        // With progress and pending states filtered out, only the later stages remain, in this
        // order.
        assertEquals(listOf(ViewState.Downloaded, ViewState.Installing, ViewState.Idle),
            states.filter { it !is ViewState.Downloading && it != ViewState.PendingDownloading })
        assertEquals(listOf(DownloadingSessionEvent.Installed), events)
        assertTrue(provider.isInstalled)
        assertNotNull(provider.feature)
        // A finished install registers the marusia notification channel.
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("marusia"))
    }

    @Test
    fun aBigModuleWaitsForTheUsersConfirmationThenOpens() {
        // The threshold of 1000 bytes is below the 5000-byte module, so the session stops and asks
        // for confirmation instead of installing.
        app.getSharedPreferences("split_install", Context.MODE_PRIVATE).edit().putLong("confirm_above_bytes", 1000).apply()
        writeModule(5000)
        interactor.startDownload()
        idle()
        val asked = events.single() as DownloadingSessionEvent.RequireUserConfirmation
        assertFalse(provider.isInstalled)

        val navigator = MarusiaNavigatorImpl(activity, manager, provider)
        // The state carried by the confirmation event is what lets the navigator resume the
        // session.
        navigator.showUserConfirmation(asked.state)
        idle()
        assertEquals(DownloadingSessionEvent.Installed, events.last())
        navigator.openAssistant()
        assertEquals(listOf("open"), MarusiaFeatureAccessorImpl.calls)
    }

    @Test
    fun failedStartReportsAndCanBeRetried() {
        // No module file exists yet, so starting produces exactly one creation failure. A later
        // start with a 10-byte file still installs, so the failure leaves nothing that blocks a
        // retry.
        interactor.startDownload()
        idle()
        assertTrue(events.single() is CreatingSessionEvent.Failed)

        writeModule(10)
        interactor.startDownload()
        idle()
        assertEquals(DownloadingSessionEvent.Installed, events.last())
    }

    @Test
    fun cancelBeforeAndAfterTheSessionIdExists() {
        writeModule(200_000)
        interactor.startDownload()
        interactor.cancel() // no session id yet: done once it arrives
        idle()
        // The cancel issued before the session id existed still ends in exactly one
        // Cancelled(true).
        assertEquals(listOf(DownloadingSessionEvent.Cancelled(true)), events)

        interactor.startDownload()
        shadowOf(Looper.getMainLooper()).runOneTask() // the session id
        shadowOf(Looper.getMainLooper()).runOneTask() // pending
        shadowOf(Looper.getMainLooper()).runOneTask() // first bytes
        // Cancelling after the first bytes gives a second Cancelled(true), returns the state to
        // Idle and leaves the module uninstalled.
        interactor.cancel()
        idle()
        assertEquals(listOf(DownloadingSessionEvent.Cancelled(true), DownloadingSessionEvent.Cancelled(true)), events)
        assertEquals(ViewState.Idle, states.last())
        assertFalse(provider.isInstalled)
    }

    @Test
    fun startInitialisesAnInstalledModuleAndThePartnerSdk() {
        // The partner SDK is located with its analytics already present.
        assertNotNull(Locator.locate(app, ShopfullySdk::class.java).analytics)
        // A fresh set-up with no splits/marusia directory must not call into the feature.
        SetUpDynamicFeature().setUp(app)
        assertEquals(emptyList<String>(), MarusiaFeatureAccessorImpl.calls)

        // Creating splits/marusia is what makes the module count as installed, so the set-up
        // registered on the app then calls init.
        File(app.getDir("splits", Context.MODE_PRIVATE), "marusia").mkdirs()
        app.setUps.filterIsInstance<SetUpDynamicFeature>().single().setUp(app)
        assertEquals(listOf("init"), MarusiaFeatureAccessorImpl.calls)
    }
}
