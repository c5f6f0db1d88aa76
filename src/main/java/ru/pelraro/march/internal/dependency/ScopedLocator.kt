/*
 * Keeps one ScopeHolder per scope class. Registering a scope of the same class again replaces its
 * holder with a new one, which drops the components registered earlier.
 */
package ru.pelraro.march.internal.dependency

class ScopedLocator {

    private val holders: MutableMap<Class<out Scope>, ScopeHolder> = LinkedHashMap()

    fun register(scope: Scope, register: ScopeComponentRegistrar.() -> Unit) {
        val holder = ScopeHolder(scope)
        holders[scope.javaClass] = holder
        holder.register(register)
    }

    fun <T: Scope> getHolder(clazz: Class<T>): ScopeHolder {
        return holders[clazz]!!
    }
}
