package ru.pelraro.calleridentification

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import androidx.work.WorkManager
import com.my.tracker.MyTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ok.android.callerid.engine.db.CallerIdDatabase
import ru.ok.android.callerid.engine.db.category.CallerCategory
import ru.ok.android.callerid.engine.db.whitelist.WhitelistCaller
import ru.ok.android.callerid.sdk.CallerIdSdk
import ru.ok.android.sdk.api.OkApi
import ru.ok.android.sdk.api.standin.OkApiServer
import ru.pelraro.MailApi
import ru.pelraro.analytics.AnalyticsProvider
import ru.pelraro.analytics.CallerIdentificationAnalyticsImpl
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.calleridentification.database.CallersDbStateHandler
import ru.pelraro.calleridentification.database.CallersDbUpdateCommand
import ru.pelraro.calleridentification.database.CallersDbUpdateScheduler
import ru.pelraro.calleridentification.notification.CallerIdentNotificationManager
import ru.pelraro.calleridentification.phone.PhoneStateReceiver
import ru.pelraro.calleridentification.sdk.CallerIdentificationSdk
import ru.pelraro.calleridentification.sdk.CallerIdentificationSdkImpl
import ru.pelraro.calleridentification.sdk.Companions
import ru.pelraro.calleridentification.sdk.QueryCallback
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.permissions.PermissionHost
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.stub.CallsEndpoints
import ru.pelraro.ui.fragments.settings.application.callerident.CallerIdentSettingsInteractorFactory
import ru.pelraro.util.push.CallerIdentNotificationManagerImpl
import ru.pelraro.utils.Locator
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallerIdentificationTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = OkApiServer()
    @get:Rule val mail = MailApi("token-1").apply { CallsEndpoints.addTo(server).user("token-1", "me@my.com") }
    private val receiver = ComponentName(app, PhoneStateReceiver::class.java)
    /**
     * The event count when the test instance is built; events() drops everything before it.
     */
    private val firstEvent = MyTracker.getEvents().size

    @Before
    fun pointAtTheStandIn() {
        app.getSharedPreferences(Companions.GsonConfigurationStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(Companions.GsonConfigurationStore.PREF_BASE_ENDPOINT, server.endpoint).commit()
        // the API's token comes from the signed-in mail account (SetUpCallerIdentification registered the rest)
        Account("me@my.com", ServerCommandBase.ACCOUNT_TYPE).let {
            // The account type and token type come from ServerCommandBase; the token matches the
            // one MailApi accepts.
            AccountManager.get(app).addAccountExplicitly(it, null, null)
            AccountManager.get(app).setAuthToken(it, ServerCommandBase.ACCESS_TOKEN_TYPE, "token-1")
        }
        // the app's start turns the feature off, as the loaded configuration (without it) says
        await { app.packageManager.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED }
    }

    @After
    fun stop() {
        server.close()
    }

    private fun events() = MyTracker.getEvents().drop(firstEvent).map { it.name }.filter { it.startsWith("callerId") }

    /**
     * Runs the main looper and sleeps 20 ms per round for up to 15 s. On timeout, check throws
     * IllegalStateException listing the callerId events so far.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; events ${events()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Turns the SDK's callback into a value: a title when identified, null when not, and the error
     * otherwise. get throws TimeoutException after 15 s, or ExecutionException wrapping the error.
     */
    private fun lookUp(number: String): String? {
        val result = CompletableFuture<String?>()
        Locator.locate(app, CallerIdentificationSdk::class.java).query(number, object : QueryCallback {
            override fun onCallerIdentified(callerTitle: String) { result.complete(callerTitle) }
            override fun onCallerNotIdentified(phoneNumber: String) { result.complete(null) }
            override fun onError(e: Throwable?) { result.completeExceptionally(e ?: Exception()) }
        })
        return result.get(15, TimeUnit.SECONDS)
    }

    /**
     * A phone state broadcast carrying the state and the incoming number, as the receiver gets it
     * from the system.
     */
    private fun phoneState(state: String, number: String) = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)

    /** A settings screen that hands its permission results to its PermissionHost, as the app's fragments do. */
    class SettingsFragment : Fragment() {
        // Set in onStart, so a permission result can reach the fragment only after it has started.
        lateinit var permissionHost: PermissionHost

        override fun onStart() {
            super.onStart()
            permissionHost = PermissionHost(this)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @Test
    fun settingAsksForPermissionsThenSwitchesTheReceiverAndTheUpdates() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "settings").commitNow()
        // Backed by the default preference "caller_identification", which starts as false.
        val checkbox = CallerIdentSettingsInteractorFactory(fragment).createCheckboxItemInteractor("caller_identification", false)
        val enabled = { PreferenceManager.getDefaultSharedPreferences(app).getBoolean("caller_identification", false) }
        // Checks that the last request asked for READ_CALL_LOG and READ_PHONE_STATE in that order.
        // It then delivers the same result for both through the activity-result path Robolectric
        // uses for permission requests.
        fun answer(result: Int) = shadowOf(activity).lastRequestedPermission.let {
            assertEquals(listOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE), it.requestedPermissions.toList())
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", it.requestCode, Activity.RESULT_OK,
                Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, it.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result, result)))
        }

        // Set before the first toggle, with the rationale flag true for the call log permission.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG, true)
        checkbox.toggle()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(false, enabled())
        // A denial leaves the setting off and sends exactly these two events.
        assertEquals(listOf("callerIdOnCallLogPermissionSystemDialogShown", "callerIdOnDeniedPermissionCallLog"), events())

        checkbox.toggle()
        // The permissions are granted on the application as well as reported as granted in the
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE)
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(enabled())
        // Turning on enables the phone state receiver and enqueues the update worker.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(receiver))
        assertTrue(WorkManager.getInstance(app).isEnqueued("CallersDbUpdateWorker"))

        checkbox.toggle()
        assertEquals(false, enabled())
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(receiver))
        assertEquals(false, WorkManager.getInstance(app).isEnqueued("CallersDbUpdateWorker"))
        // Only the on and off events end in "abled"; the permission events are filtered out.
        assertEquals(listOf("callerIdOnEnabled", "callerIdOnDisabled"), events().filter { it.endsWith("abled") })
    }

    @Test
    fun scheduledUpdateDownloadsTheListsAndAppliesThem() {
        // One category, one blacklisted number in it, and one whitelisted number with its own name
        // in category 2.
        server.putCategory(1, "Spam")
        server.putBlacklisted(79001112233, 1)
        server.putWhitelisted(79004445566, "Pizza place", 2)

        // Scheduled with 24; after the run, the next run delay must exceed 23 hours.
        CallersDbUpdateScheduler.create(app).schedule(24)
        await { CallersDbStateHandler(app).isUpToDate }
        // containsAll ignores order: login, number list and categories were each requested at
        // least once.
        assertTrue(server.calls.containsAll(listOf("auth.loginByToken", "phone.getPhoneList", "phone.getCategoryMapping")))
        assertTrue(mail.server.requests.any { it.path == "/api/v1/user/token" })
        await { WorkManager.getInstance(app).getNextRunDelay("CallersDbUpdateWorker") > TimeUnit.HOURS.toMillis(23) }
        assertTrue("callerIdOnDbUpdated" in events())

        // A blacklisted number resolves to its category's name, and a whitelisted one to its own
        // name. A number in neither list gives null.
        assertEquals("Spam", lookUp("+7 900 111-22-33"))
        assertEquals("Pizza place", lookUp("+79004445566"))
        assertEquals(null, lookUp("+79990000000"))
    }

    @Test
    fun everyUpdateIsAppliedThoughTheSessionExpiresEachTime() {
        val arbiter = Locator.locate(app, RequestArbiter::class.java)
        // Eleven rounds, i = 0..10. Each expires the session, then adds category i and number
        // 79001110000 + i; for example, round 3 must resolve +79001110003 to "Category 3".
        for (i in 0..10) {
            server.expireSessions()
            server.putCategory(i, "Category $i")
            server.putBlacklisted(79001110000 + i, i)
            // The cast throws if the command did not return Success.
            val result = CallersDbUpdateCommand(app).execute(arbiter).obtainResult()
            assertTrue("update $i", (result as ExecutionResult.Success).value.isSuccess())
            assertEquals("Category $i", lookUp("+${79001110000 + i}"))
        }
        // one login at first and one an expiry, though the list and categories requests go at once
        assertEquals(11, server.tokens.size)
    }

    @Test
    fun ringingNumberIsNamedInTheMissedCallNotification() {
        // Seeds the app's database directly and closes it so the app opens its own instance.
        // Main-thread queries are allowed because the test thread runs them.
        Room.databaseBuilder(app, CallerIdDatabase::class.java, CallerIdDatabase.NAME).allowMainThreadQueries().build().run {
            whitelistDao().putWhitelistEntries(listOf(WhitelistCaller(79004445566, "Pizza place", 2)))
            categoryDao().replaceCategories(listOf(CallerCategory(2, "Food")))
            close()
        }
        // Enabled by hand, since the setup left the receiver disabled.
        app.packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+79990000000"))
        await { "callerIdOnNotIdentified" in events() }
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+79990000000"))
        shadowOf(Looper.getMainLooper()).idle()
        // An unidentified call that ends unanswered shows no notification.
        assertEquals(0, notifications.allNotifications.size)

        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+79004445566"))
        await { "callerIdOnIdentified" in events() }
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+79004445566"))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = notifications.allNotifications.single()
        assertEquals("Missed call", shadowOf(shown).contentTitle)
        // The text names the caller from the whitelist entry, not its category "Food".
        assertEquals("The caller was: Pizza place", shadowOf(shown).contentText)
        // Both calls send incoming and not-answered events, and only the identified one shows a
        // notification.
        assertEquals(listOf("callerIdOnIncomingCall", "callerIdOnNotIdentified", "callerIdOnCallNotAnswered",
            "callerIdOnIncomingCall", "callerIdOnIdentified", "callerIdOnCallNotAnswered", "callerIdOnNotificationShown"),
            events())
    }

    @Test
    fun nationalAndInternationalNumbersAreLookedUpAndFormatted() {
        val locale = Locale.getDefault()
        // The default locale is restored in finally so other tests keep theirs.
        Locale.setDefault(Locale("ru", "RU"))
        try {
            lookUpAndFormatInRussia()
        } finally {
            Locale.setDefault(locale)
        }
    }

    private fun lookUpAndFormatInRussia() {
        server.putBlacklisted(79001112233, 7)
        server.putCategory(7, "Collectors")
        val tokens = Companions.SimpleTokenProvider().apply { setToken("mail-token") }
        val sdk = CallerIdSdk(Companions.CallerIdSdkConfig(), app, OkApi(Companions.GsonConfigurationStore(app), tokens))
        // The PublishSubject is never signalled, and any update error is swallowed by
        // onErrorComplete. A failed update would show up only in the lookups below.
        sdk.update(io.reactivex.subjects.PublishSubject.create()).onErrorComplete().blockingAwait()

        // The national form with a leading 8 and the international form both print as "+7 900
        // 111-22-33".
        assertEquals("+7 900 111-22-33", sdk.formatForDisplay("8 (900) 111-22-33"))
        assertEquals("+7 900 111-22-33", sdk.formatForDisplay("+79001112233"))
        // Lookups run on the io scheduler and block the test thread. Both spellings resolve to
        // 79001112233 and its category.
        assertEquals("Collectors", sdk.query("8 900 111 22 33").subscribeOn(Schedulers.io()).blockingGet().name)
        assertEquals("Collectors", sdk.query("+7 (900) 1112233").subscribeOn(Schedulers.io()).blockingGet().name)
    }
}
