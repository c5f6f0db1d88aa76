package ru.pelraro.march.internal.dependency

import android.app.Application
import android.os.Handler
import android.os.Looper

class ScopeInitializer(
    private val moduleComponents: Map<Class<*>, ModuleComponent<*>>,
    private val requiredComponents: List<ModuleComponent<*>>
) {

    /**
     * Module components are created first, then required ones. Caching is per component object, so
     * one created earlier is not rebuilt.
     */
    fun initAll(app: Application) {
        for(component in moduleComponents.values) {
            component.get(app)
        }
        for (component in requiredComponents) {
            component.get(app)
        }
    }

    // Initializes all components on a background thread, then invokes the callback on the main thread
    fun waitForInit(app: Application, callback: () -> Unit) {
        // Each call starts a new thread. If a create throws, the thread ends and the callback is
        // never posted.
        Thread {
            initAll(app)
            Handler(Looper.getMainLooper()).post { callback() }
        }.start()
    }
}
