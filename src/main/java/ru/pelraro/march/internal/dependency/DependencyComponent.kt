/*
 * Module component that returns an instance it was given instead of building one from the
 * Application.
 */
package ru.pelraro.march.internal.dependency

import android.app.Application

class DependencyComponent<T>(private val dependency: T) : ModuleComponent<T>() {

    override fun create(host: Application): T {
        return dependency
    }
}
