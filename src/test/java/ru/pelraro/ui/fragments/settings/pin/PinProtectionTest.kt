/*
 * Drives PIN protection through real activities. ProtectionSettingsActivity changes preferences,
 * PinChangeActivity sets, confirms or validates a PIN from its digit buttons, and
 * PinValidateActivity locks the app once a PIN is stored. Each launch that settings start for a
 * result is built into a PIN screen, and that screen's result code is handed back, as the system
 * would. Each test adds the account first and reads PIN state through CommonDataManager, whose
 * pinStorage checks a candidate PIN. The lock test also covers the fingerprint step and the
 * attempt limit.
 */
package ru.pelraro.ui.fragments.settings.pin

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.preference.CheckBoxPreference
import android.view.View
import android.view.WindowManager
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.RequestCode
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.util.pin.PinValidationService

@RunWith(RobolectricTestRunner::class)
class PinProtectionTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls from(app) again rather than keeping one instance.
     */
    private val dm get() = CommonDataManager.from(app)

    @Before
    fun account() {
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Maps each character to its button by its distance from '0', so "1234" clicks button1 to
     * button4. A non-digit gives an index outside the array and throws. The idle at the end lets
     * the PIN screen move to its next step.
     */
    private fun Activity.type(pin: String) {
        val buttons = intArrayOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        pin.forEach { findViewById<View>(buttons[it - '0']).performClick() }
        idle()
    }

    /**
     * Returns the fragment now in the container, which shows which step of the PIN flow is on
     * screen.
     */
    private fun Activity.step() = (this as PinBaseActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Calls the preference's listener as a user change would. The checkbox is ticked only when the
     * listener accepts, as the preference framework does, so a refused change leaves the box as it
     * was.
     */
    private fun ProtectionSettingsActivity.change(key: String, value: Any) {
        val pref = findPreference(key)
        if (pref.onPreferenceChangeListener.onPreferenceChange(pref, value) && pref is CheckBoxPreference) {
            pref.isChecked = value as Boolean
        }
        idle()
    }

    private fun settings() = Robolectric.buildActivity(ProtectionSettingsActivity::class.java).setup().get()

    /** Runs the PIN screen the settings started and hands its result back. */
    private fun ProtectionSettingsActivity.runPinScreen(vararg pins: String): PinChangeActivity {
        // The settings' own launch intent builds the PIN screen, and the screen's result code
        // after typing is handed back under that intent.
        val started = shadowOf(this).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(PinChangeActivity::class.java, started.intent).setup().get()
        pins.forEach { screen.type(it) }
        shadowOf(this).receiveResult(started.intent, shadowOf(screen).resultCode, null)
        idle()
        return screen
    }

    private fun checked(activity: ProtectionSettingsActivity, key: String) =
        (activity.findPreference(key) as CheckBoxPreference).isChecked

    @Test
    fun enablePinAsksTwiceAndRetriesAfterAMismatch() {
        val settings = settings()
        // Asking to enable does not tick the box yet; it starts the PIN screen with the SET_PIN
        // request code.
        settings.change("app_protection_pin_enable", true)
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(RequestCode.SET_PIN.id(), started.requestCode)
        val screen = Robolectric.buildActivity(PinChangeActivity::class.java, started.intent).setup().get()
        screen.type("1234")
        screen.type("1235")
        // A different second entry moves to the confirm error step and stores nothing, so the box
        // stays clear.
        assertTrue(screen.step() is SetPinConfirmErrorFragment)
        assertFalse(dm.isPinEnabled)
        assertFalse(checked(settings, "app_protection_pin_enable"))

        // From the error step a fresh first entry is taken, moving on to confirm.
        screen.type("4321")
        assertTrue(screen.step() is SetPinConfirmFragment)
        screen.type("4321")
        shadowOf(settings).receiveResult(started.intent, shadowOf(screen).resultCode, null)
        idle()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Only the confirmed PIN is stored, and the box is ticked once the OK result is handed
        // back.
        assertEquals(CheckPinStatus.ACCEPTED, dm.pinStorage.checkPin(PinCode("4321")))
        assertTrue(checked(settings, "app_protection_pin_enable"))
    }

    @Test
    fun changeAndRemovePinTimeoutAndScreenshots() {
        dm.setPin(PinCode("1111")) { }
        val settings = settings()
        assertTrue(checked(settings, "app_protection_pin_enable"))

        // Calls the change row's click listener directly, with a null preference.
        settings.findPreference("app_protection_pin_change").onPreferenceClickListener.onPreferenceClick(null)
        // peek leaves the launch in place, so runPinScreen can still take it.
        val started = shadowOf(settings).peekNextStartedActivityForResult()
        assertEquals(RequestCode.CHANGE_PIN.id(), started.requestCode)
        assertEquals(R.string.change_pin, started.intent.getIntExtra("pin_change_extra_key_title", 0))
        // A new PIN typed twice replaces the old one.
        settings.runPinScreen("2222", "2222")
        assertEquals(CheckPinStatus.ACCEPTED, dm.pinStorage.checkPin(PinCode("2222")))

        // The timeout is chosen by its enum name, and the summary shows it in readable form.
        settings.change("app_protection_pin_lock_timeout", "FIVE_MINUTES")
        assertEquals(PinValidationService.PinExpiredTimeout.FIVE_MINUTES, PinValidationService.getPinExpiredTimeout(app))
        assertEquals("5 minutes", settings.findPreference("app_protection_pin_lock_timeout").summary)

        // flags is read again on every call, so it reflects the window after each change.
        val flags = { settings.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE }
        // Turning screenshots off sets FLAG_SECURE on the settings window.
        settings.change("allow_screenshots", false)
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags())
        // Screens opened later stay secure too.
        val other = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        assertTrue(other.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        // Switching PIN off also allows screenshots again and clears the flag on this window.
        settings.change("app_protection_pin_enable", false)
        assertFalse(dm.isPinEnabled)
        assertTrue(checked(settings, "allow_screenshots"))
        assertEquals(0, flags())
    }

    @Test
    fun lockScreenAfterTheTimeout() {
        dm.setPin(PinCode("1234")) { }
        // Any screen set up while a PIN is stored starts PinValidateActivity through the
        // application.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PinValidateActivity::class.java.name, started.component!!.className)

        var lock = Robolectric.buildActivity(PinValidateActivity::class.java, started).setup().get()
        // A wrong PIN shows the error toast and the error step, and the lock screen stays open.
        lock.type("0000")
        assertEquals(app.getString(R.string.pin_validating_error), ShadowToast.getTextOfLatestToast())
        assertTrue(lock.step() is ValidatePinErrorFragment)
        assertFalse(lock.isFinishing)
        lock.type("1234")
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)

        // With fingerprint unlock on, a recognised finger lets the user in too.
        dm.pinStorage.setFingerprintEnabled(true)
        // The fingerprint shadow gets detected hardware and one enrolled finger, so the lock opens
        // on its finger step.
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
        lock = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        assertTrue(lock.step() is ValidatePinFingerFragment)
        sensor.authenticationSucceeds()
        assertTrue(lock.isFinishing)
        dm.pinStorage.setFingerprintEnabled(false)

        lock = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        // After MAX_ATTEMPTS wrong PINs the overflow step shows, and even the right PIN no longer
        // finishes the screen.
        repeat(ValidatePinOverflowErrorFragment.MAX_ATTEMPTS) { lock.type("9999") }
        assertTrue(lock.step() is ValidatePinOverflowErrorFragment)
        lock.type("1234")
        assertFalse(lock.isFinishing)
        // The lock outlives the screen.
        lock = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        assertTrue(lock.step() is ValidatePinOverflowErrorFragment)
    }

    @Test
    fun rotatingTheScreenAsksNoPin() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The PIN is set while the screen is already running, and recreating that screen starts no
        // lock screen.
        dm.setPin(PinCode("1234")) { }
        screen.recreate()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun forgotPinSignsOutOfEveryAccount() {
        dm.setPin(PinCode("1234")) { }
        val lock = Robolectric.buildActivity(PinValidateActivity::class.java).setup().get()
        // Forgot PIN logs out every account, turns PIN protection off and finishes the lock
        // screen.
        lock.findViewById<View>(R.id.forgot_pin_button).performClick()
        idle()
        assertTrue(lock.isFinishing)
        assertFalse(dm.hasAccounts())
        assertFalse(dm.isPinEnabled)
    }
}
