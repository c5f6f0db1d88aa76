/*
 * Runtime permission requests are driven through Robolectric here. A fragment attached to a bare
 * FragmentActivity forwards the platform's results to a PermissionHost. answer() feeds the shadow
 * activity's last recorded request back through the same activity-result dispatch the platform
 * uses. The first test builds a PermissionManager over that fragment and follows which DSL
 * callbacks fire for a denial, a closed dialog and a grant. The second checks that the
 * PermissionAccessor located from the application only starts a system request for a known
 * permission name. The activity and fragment are field initializers, so every test method starts
 * with fresh ones.
 */
package ru.pelraro.permissions

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.utils.Locator
import ru.pelraro.utils.PermissionAccessor

@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {

    /** A screen that hands its permission results to its PermissionHost, as the app's fragments do. */
    class HostFragment : Fragment() {
        /**
         * Assigned only in onStart; a result delivered before the fragment has started would hit
         * an uninitialized lateinit and throw.
         */
        lateinit var permissionHost: PermissionHost

        override fun onStart() {
            super.onStart()
            permissionHost = PermissionHost(this)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // The raw request code, names and results are forwarded unchanged, so PermissionHost
            // matches them against its own pending request.
            permissionHost.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = HostFragment().also {
        // commitNow attaches synchronously to an already resumed activity, so the fragment has
        // passed onStart and holds its PermissionHost before any test code runs.
        activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow()
    }

    /** Answers the system's last permission dialog, the way the platform hands the result back (no results: cancelled). */
    private fun answer(vararg results: Int) {
        // The request code is taken from the shadow's record so that the dispatched result matches
        // the request the manager made.
        val request = shadowOf(activity).lastRequestedPermission
        // Names are cut to as many entries as there are results, so calling answer() with no
        // arguments sends two empty arrays.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions.take(results.size).toTypedArray())
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    @Test
    fun outcomesOfARequestReachItsCallbacks() {
        // The manager is obtained for the test fragment, so its system requests show up on that
        // fragment's activity shadow.
        val manager: PermissionManager =
            PermissionInteractorFactory(activity.application, InteractorObtainers.with(fragment)).create()
        val events = mutableListOf<String>()
        val callbacks: PermissionCallbacksDSL.() -> Unit = {
            onGranted { events += "granted" }
            onDenied { events += "denied $it" }
            onShowRationale { events += "rationale ${it.toList()}" }
            onNeverAskAgain { events += "never ask again" }
        }
        // Only CAMERA reports a rationale. With both permissions denied, CAMERA yields "rationale
        // [CAMERA]" and "denied [CAMERA]", and RECORD_AUDIO, denied without a rationale, yields
        // "never ask again", in that order.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)

        manager.requestPermissions(arrayOf(CAMERA, RECORD_AUDIO), callbacks)
        assertEquals(listOf(CAMERA, RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals(listOf("rationale [$CAMERA]", "denied [$CAMERA]", "never ask again"), events)

        events.clear()
        manager.requestPermissions(arrayOf(RECORD_AUDIO), callbacks)
        answer() // the user closed the dialog
        // An empty answer reaches none of the four callbacks.
        assertEquals(emptyList<String>(), events)

        manager.requestPermissions(arrayOf(RECORD_AUDIO), callbacks)
        // The grant is recorded at the package level before the dialog is answered, so the next
        // request at the following step also sees RECORD_AUDIO as granted.
        shadowOf(activity.application).grantPermissions(RECORD_AUDIO)
        answer(PERMISSION_GRANTED)
        manager.requestPermissions(arrayOf(RECORD_AUDIO), callbacks)
        // One "granted" comes from the answered dialog and one from the repeated request.
        assertEquals(listOf("granted", "granted"), events)
    }

    @Test
    fun permissionAccessorFromTheAppAsksOnlyForKnownNames() {
        // The accessor comes from the application's Locator and is not built by the test.
        val accessor = Locator.from(RuntimeEnvironment.getApplication()).locate(PermissionAccessor::class.java)

        accessor.requestPermission("android.permission.NO_SUCH_PERMISSION", fragment)
        // The unknown name leaves the activity without any recorded permission request.
        assertNull(shadowOf(activity).lastRequestedPermission)

        accessor.requestPermission(READ_CONTACTS, fragment)
        assertEquals(listOf(READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
