package ru.pelraro.march.internal.dependency

import android.app.Application

abstract class ModuleComponent<T> : AbstractComponent<T, Application>() {

    /**
     * Once set, this value is returned and the host passed to later calls is ignored.
     */
    private var value : T? = null

    // Creates the instance on first access and caches it
    open fun get(host: Application): T {
        if(value == null) {
            value = create(host)
        }
        return value!!
    }
}
