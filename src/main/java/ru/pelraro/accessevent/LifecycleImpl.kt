package ru.pelraro.accessevent

import android.os.Bundle

/**
 * The state of the screen an access check runs for: created (restored or not), saved, destroyed.
 */
class LifecycleImpl {
    var isCreated = false
        private set
    var isRestored = false
        private set
    var isDestroyed = false
        private set

    fun onCreate(savedInstanceState: Bundle?) {
        isCreated = true
        isRestored = savedInstanceState != null
    }

    fun onSaveInstanceState(outState: Bundle) {
        isRestored = false
    }

    fun onDestroy() {
        isDestroyed = true
    }
}
