/*
 * Writes components into maps owned by a ScopeHolder, keyed by the Java class of the type each
 * component provides, so later resolution sees them. Registering the same class again replaces the
 * earlier component in that tier.
 */
package ru.pelraro.march.internal.dependency

import kotlin.reflect.KClass

class ScopeComponentRegistrar(
    private val fragmentComponents: MutableMap<Class<*>, FragmentComponent<*>>,
    private val activityComponents: MutableMap<Class<*>, ActivityComponent<*>>,
    private val moduleComponents: MutableMap<Class<*>, ModuleComponent<*>>,
    private val requiredComponents: MutableList<ModuleComponent<*>>
) {

    fun <T : Any> registerFragmentComponent(clazz: KClass<T>, component: FragmentComponent<T>) =
        putFragmentComponent(clazz.java, component)


    fun <T : Any> registerActivityComponent(clazz: KClass<T>, component: ActivityComponent<T>) =
        putActivityComponent(clazz.java, component)

    /**
     * Wraps a ready instance in a DependencyComponent so it resolves like any other
     * application-level module component.
     */
    fun <T : Any> registerDependency(clazz: KClass<T>, dependency: T) =
        putModuleComponent(clazz.java, DependencyComponent(dependency) as ModuleComponent<T>)

    private fun <T> putFragmentComponent(c: Class<T>, component: FragmentComponent<T>) {
        fragmentComponents[c] = component
    }

    private fun <T> putActivityComponent(c: Class<T>, component: ActivityComponent<T>) {
        activityComponents[c] = component
    }

    private fun <T> putModuleComponent(c: Class<T>, component: ModuleComponent<T>) {
        moduleComponents[c] = component
    }

    /**
     * Required components go into a list rather than being keyed by class. They cannot be
     * resolved, but ScopeInitializer still calls get on them when it initializes the scope.
     */
    fun registerRequired(component: ModuleComponent<*>) {
        requiredComponents.add(component)
    }
}
