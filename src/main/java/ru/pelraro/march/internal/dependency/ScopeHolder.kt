/*
 * Holds one scope's components in three lookup tiers plus a list of required components. The
 * registrar fills these same collection instances and the initializer reads them, so both see
 * every registration. resolveFromFragment falls back to the activity tier using the fragment's
 * activity, and that tier falls back to the application tier using the activity's application. A
 * class missing from all three tiers ends in DependencyResolveException.
 */
package ru.pelraro.march.internal.dependency

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ScopeHolder(private val scope: Scope) {

    private val requiredComponents: MutableList<ModuleComponent<*>> = ArrayList()
    /**
     * LinkedHashMap keeps registration order, which is the order in which initAll creates module
     * components.
     */
    private val moduleComponents: MutableMap<Class<*>, ModuleComponent<*>> = LinkedHashMap()
    private val activityComponents: MutableMap<Class<*>, ActivityComponent<*>> = LinkedHashMap()
    private val fragmentComponents: MutableMap<Class<*>, FragmentComponent<*>> = LinkedHashMap()

    private val registrar = ScopeComponentRegistrar(
        fragmentComponents,
        activityComponents,
        moduleComponents,
        requiredComponents
    )

    private val initializer: ScopeInitializer = ScopeInitializer(moduleComponents, requiredComponents)

    fun register(block: ScopeComponentRegistrar.() -> Unit) {
        registrar.block()
    }

    fun getInitializer() : ScopeInitializer {
        return initializer
    }

    // Falls back to the activity scope when no fragment component is registered
    fun <T> resolveFromFragment(fragment: Fragment, clazz: Class<T>) : T {
        @Suppress("UNCHECKED_CAST")
        val component = fragmentComponents[clazz] as? FragmentComponent<T>
        return if(component != null) {
            component.get(fragment)
        } else {
            resolveFromActivity(fragment.requireActivity(), clazz)
        }
    }

    // Falls back to the application scope when no activity component is registered
    fun <T> resolveFromActivity(activity: FragmentActivity, clazz: Class<T>) : T {
        @Suppress("UNCHECKED_CAST")
        val component = activityComponents[clazz] as? ActivityComponent<T>
        return if(component != null) {
            component.get(activity)
        } else {
            resolveFromApplication(activity.application, clazz)
        }
    }

    fun <T> resolveFromApplication(app: Application, clazz: Class<T>) : T {
        // The application tier is the last fallback, so a missing entry throws here;
        // ModuleComponent.get caches the created value for later calls.
        @Suppress("UNCHECKED_CAST")
        val component = moduleComponents[clazz] as? ModuleComponent<T> ?: throw DependencyResolveException(scope, clazz)
        return component.get(app)
    }
}
