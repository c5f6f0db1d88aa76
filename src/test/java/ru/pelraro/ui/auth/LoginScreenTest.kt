/*
 * MailRuLoginActivity is opened with the "Experiment_simple_signin_hotmail" flag written to the
 * experiments preferences beforehand. The test checks which login fragment and background the flag
 * selects. With the flag off, the themed fragment shows a logo strip. Clicking a logo or typing a
 * domain there changes the login's domain and the top gradient color, and the next button moves to
 * the password step. With the flag on, the plain fragment uses a solid background and its strip
 * has no adapter.
 */
package ru.pelraro.ui.auth

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import com.my.tracker.MyTracker
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.ui.auth.universal.LeelooUniversalLoginScreenFragment
import ru.pelraro.ui.auth.universal.UniversalLoginScreenFragment

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(simpleSignIn: Boolean): MailRuLoginActivity {
        app.getSharedPreferences("experiments", Context.MODE_PRIVATE).edit()
            .putBoolean("Experiment_simple_signin_hotmail", simpleSignIn).commit()
        return Robolectric.buildActivity(MailRuLoginActivity::class.java).setup().get()
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task due within that time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun topColor(activity: MailRuLoginActivity): Int {
        val layers = activity.findViewById<View>(R.id.picture_background).background as LayerDrawable
        // The first gradient color is the top one that each service sets.
        return (layers.findDrawableByLayerId(R.id.top_gradient) as GradientDrawable).colors!![0]
    }

    @Test
    fun themedDesignSwitchesTheServiceByLogoOrDomainAndThePlainOneHasNoStrip() {
        val activity = open(simpleSignIn = false)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.login_fragment)
        assertEquals(LeelooUniversalLoginScreenFragment::class.java, fragment!!.javaClass)
        val login = activity.findViewById<EditText>(R.id.login)
        login.setText("user@x")
        // The 2100 ms advance lets delayed reactions to the typed text run before the next check.
        idle(2100)
        // Strip positions repeat every 5 items from the middle of the Int range. Int.MAX_VALUE / 2
        // is 1073741823, and 1073741823 % 5 = 3, so the clicked position is 1073741823 - 3 + 1 =
        // 1073741821, the cycle's second logo. The !! fails if that position is not laid out.
        val zero = Int.MAX_VALUE / 2
        val strip = activity.findViewById<RecyclerView>(R.id.logo_recycleview)
        strip.findViewHolderForAdapterPosition(zero - zero % 5 + 1)!!.itemView.performClick()
        idle(2100)
        assertEquals("user@gmail.com", login.text.toString())
        // The event's toString carries the chosen domain as p0.
        assertEquals("loginActionSelectService{p0=@gmail.com}", MyTracker.getEvents().last { it.name.startsWith("login") }.toString())
        assertEquals(ContextCompat.getColor(app, R.color.gmail_top_gradient), topColor(activity))

        login.setText("user@yandex.ru")
        idle(2100)
        assertEquals(ContextCompat.getColor(app, R.color.yandex_top_gradient), topColor(activity))
        activity.findViewById<View>(R.id.next).performClick()
        // After next, the activity keeps the typed login for the password step.
        assertEquals("user@yandex.ru", activity.login)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.second_step).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.restore_password).visibility)

        val plain = open(simpleSignIn = true)
        assertEquals(UniversalLoginScreenFragment::class.java,
            plain.supportFragmentManager.findFragmentById(R.id.login_fragment)!!.javaClass)
        assertEquals(ContextCompat.getColor(app, R.color.bg_placeholder),
            (plain.findViewById<View>(R.id.picture_background).background as ColorDrawable).color)
        // No adapter means the plain design has no logos to show.
        assertEquals(null, plain.findViewById<RecyclerView>(R.id.logo_recycleview).adapter)
    }
}
