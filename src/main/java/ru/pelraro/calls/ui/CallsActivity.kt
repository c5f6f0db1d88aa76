/*
 * Entry activity for calls: once the calls scope finishes initialising, it resolves analytics, the
 * data repository and the navigator, then routes from the launching intent. It opens the
 * start-call screen, the enter-call screen or, when calling is unsupported or disabled, an in-app
 * browser with a message, after which it finishes. It reports opens and later re-deliveries of the
 * intent to analytics, and its back press removes the whole task.
 */
package ru.pelraro.calls.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsNavigator
import ru.pelraro.calls.R
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.calls.utils.SystemBarUtils
import ru.pelraro.march.internal.dependency.LocatorObtainer

class CallsActivity : AppCompatActivity() {
    private var analytics: CallsAnalytics? = null
    /**
     * Enabled from the start, so every back press finishes the activity and also removes its task
     * from recents.
     */
    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(callback)
        // Dependency resolution and routing run in the callback given to waitForInit, so analytics
        // stays null until it runs and the tracking calls below skip safely through the null-safe
        // call.
        LocatorObtainer.obtain(this).getHolder(CallsScope::class.java)
            .getInitializer().waitForInit(application) {
                analytics = LocatorObtainer.obtain(applicationContext).getHolder(
                    CallsScope::class.java
                ).resolveFromActivity(this, CallsAnalytics::class.java)
                val dataRepository = LocatorObtainer.obtain(applicationContext).getHolder(
                    CallsScope::class.java
                ).resolveFromActivity(this, CallsDataRepository::class.java)
                val navigator = LocatorObtainer.obtain(applicationContext).getHolder(
                    CallsScope::class.java
                ).resolveFromActivity(this, CallsNavigator::class.java)
                if (dataRepository.isCallingSupported() && dataRepository.isCallsEnabled()) {
                    trackOpenFromIntent()
                    // Navigation runs only on a fresh launch; on recreation the fragments restored
                    // from saved state are kept instead of being pushed again.
                    if (savedInstanceState == null) {
                        navigateFromIntent(navigator)
                    }
                } else {
                    // The unsupported message wins when both checks fail; the disabled message is
                    // shown only when calling is supported but turned off.
                    val message =
                        if (!dataRepository.isCallingSupported()) R.string.calls_not_supported else R.string.calls_disabled
                    navigator.openInAppBrowser(intent, message)
                    finish()
                }
            }
        setContentView(R.layout.activity_calls)
        SystemBarUtils.applyTransparentSystemBars(window, this)
    }

    private fun trackOpenFromIntent() {
        intent?.data?.let {
            val conferenceId = it.toString()
            val roomId = Uri.parse(conferenceId).lastPathSegment ?: ""
            val openFromIntent: String? = intent.getStringExtra("extra_way_to_open_calls")
            // FROM_NOTIFICATION and any other extra value track nothing here; no extra at all
            // counts as an open from another app.
            when (openFromIntent) {
                WayToOpenCalls.FROM_EMAIL.name -> analytics?.onCreateCallFromEmail(roomId)
                null -> analytics?.onCreateCallFromAnotherApp(roomId)
            }
        }
    }

    private fun navigateFromIntent(navigator: CallsNavigator) {
        // The "start_call_fragment" tag comes from start(), which sends the user straight to the
        // start-call screen whatever data the intent carries.
        val isLandingPage = intent.getStringExtra("extra_fragment_tag") == "start_call_fragment"
        if (isLandingPage) {
            navigator.openStartCall()
        } else {
            val conferenceId = intent.data?.toString()
            val roomId = conferenceId?.let { Uri.parse(it).lastPathSegment } ?: ""
            if (conferenceId.isNullOrEmpty() || roomId.isEmpty() || roomId == "room") {
                navigator.openStartCall()
            } else {
                navigator.openEnterCall(conferenceId)
            }
        }
    }

    /**
     * A re-delivered intent is only reported to analytics; no navigation is done for it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        trackReturnFromIntent(intent)
    }

    private fun trackReturnFromIntent(intent: Intent?) {
        intent?.let {
            when (it.getStringExtra("extra_way_to_open_calls")) {
                WayToOpenCalls.FROM_NOTIFICATION.name -> analytics?.onReturnToCallFromNotification()
                WayToOpenCalls.FROM_EMAIL.name -> analytics?.onReturnToCallFromEmail()
                null -> analytics?.onReturnToCallFromAnotherApp()
            }
        }
    }

    enum class WayToOpenCalls {
        FROM_NOTIFICATION, FROM_EMAIL
    }

    companion object {

        /**
         * The tag extra makes navigateFromIntent pick the start-call screen, and the clear-top and
         * new-task flags reuse an existing instance in its own task.
         */
        fun start(context: Context) {
            val intent = Intent(context, CallsActivity::class.java)
            intent.putExtra("extra_fragment_tag", "start_call_fragment")
            intent.flags += Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
