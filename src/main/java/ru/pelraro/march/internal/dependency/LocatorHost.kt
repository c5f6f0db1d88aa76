/*
 * Implemented by a Context, or by its application context, to expose the ScopedLocator that
 * LocatorObtainer returns.
 */
package ru.pelraro.march.internal.dependency

interface LocatorHost {
    val scopedLocator: ScopedLocator
}
