/*
 * Marker type; the runtime class of a scope keys its ScopeHolder in ScopedLocator.
 */
package ru.pelraro.march.internal.dependency

interface Scope
