/*
 * Context extension that finds the ScopedLocator through LocatorObtainer and registers a scope's
 * components there.
 */
package ru.pelraro.march.internal.dependency

import android.content.Context

fun <S : Scope> Context.registerScope(scope: S, register: ScopeComponentRegistrar.() -> Unit) {
    LocatorObtainer.obtain(this).register(scope, register)
}
