/*
 * Checks dependency resolution for a registered scope at fragment, activity and application level,
 * and the scope's background initialization. registerScope registers a plain string, separate
 * Named factories for activities and fragments, and a required module component that records the
 * thread creating it. The holder is then asked from each level. waitForInit is awaited by draining
 * the main looper.
 */
package ru.pelraro.march

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApplication
import ru.pelraro.march.internal.dependency.ActivityComponent
import ru.pelraro.march.internal.dependency.DependencyResolveException
import ru.pelraro.march.internal.dependency.FragmentComponent
import ru.pelraro.march.internal.dependency.LocatorObtainer
import ru.pelraro.march.internal.dependency.ModuleComponent
import ru.pelraro.march.internal.dependency.Scope
import ru.pelraro.march.internal.dependency.registerScope
import android.app.Application

@RunWith(RobolectricTestRunner::class)
class LocatorTest {

    object TestScope : Scope

    class Named(val name: String)

    @Test
    fun resolvesFromFragmentActivityAndAppAndInitsInBackground() {
        val app = RuntimeEnvironment.getApplication() as MailApplication
        /**
         * create returns the thread it runs on, so the test can tell where the component was
         * built.
         */
        val required = object : ModuleComponent<Thread>() {
            override fun create(host: Application) = Thread.currentThread()
        }
        app.registerScope(TestScope) {
            registerDependency(String::class, "app")
            registerActivityComponent(Named::class, object : ActivityComponent<Named>() {
                override fun create(host: FragmentActivity) = Named("activity")
            })
            registerFragmentComponent(Named::class, object : FragmentComponent<Named>() {
                override fun create(host: Fragment) = Named("fragment of " + host.requireActivity().javaClass.simpleName)
            })
            registerRequired(required)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        val holder = LocatorObtainer.obtain(fragment.requireContext()).getHolder(TestScope::class.java)
        assertEquals("fragment of FragmentActivity", holder.resolveFromFragment(fragment, Named::class.java).name)
        assertEquals("activity", holder.resolveFromActivity(activity, Named::class.java).name)
        /**
         * No fragment-level String is registered, so this is expected to come from the
         * application-level value.
         */
        assertEquals("app", holder.resolveFromFragment(fragment, String::class.java))
        try {
            holder.resolveFromApplication(app, Int::class.java)
            // The catch below does not take AssertionError, so the test fails if the unregistered
            // type resolves.
            throw AssertionError("resolved an unregistered type")
        } catch (expected: DependencyResolveException) {
        }

        var done = false
        /**
         * The callback records whether it runs on the main looper, so done stays false if it is
         * called on another thread.
         */
        holder.getInitializer().waitForInit(app) { done = Looper.myLooper() == Looper.getMainLooper() }
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done)
        /**
         * The required component was created off the test thread, and get returns the same
         * instance each time.
         */
        assertTrue(required.get(app) !== Thread.currentThread())
        assertSame(required.get(app), required.get(app))
    }
}
