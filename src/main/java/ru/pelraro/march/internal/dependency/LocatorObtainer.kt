/*
 * Finds the ScopedLocator for a Context. It uses the context itself when that is a LocatorHost;
 * otherwise the application context must be one, or IllegalArgumentException is thrown.
 */
package ru.pelraro.march.internal.dependency

import android.content.Context

object LocatorObtainer {

    fun obtain(context: Context) : ScopedLocator {
        if(context is LocatorHost) {
            return (context as LocatorHost).scopedLocator
        } else {
            val c = context.applicationContext
            if(c !is LocatorHost) {
                throw IllegalArgumentException()
            }
            return (c as LocatorHost).scopedLocator
        }
    }
}
