/*
 * Thrown when no component for the requested class is registered in a scope.
 */
package ru.pelraro.march.internal.dependency

class DependencyResolveException(scope: Scope, clazz: Class<*>) :
    IllegalStateException("Component for ${clazz.canonicalName} is not registered in ${scope.javaClass.canonicalName}")
