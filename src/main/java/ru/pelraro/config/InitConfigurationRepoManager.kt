package ru.pelraro.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.utils.Locator

/**
 * Tells its listeners, on the main thread, once the app has waited for the actual configuration
 * (loaded, or failed to load). A listener added after that is told at once.
 */
class InitConfigurationRepoManager {

    interface LoadActualConfigurationListener {
        fun onWaitingDone()
    }

    private val listeners = CopyOnWriteArrayList<LoadActualConfigurationListener>()
    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var waitingDone = false

    fun addListener(listener: LoadActualConfigurationListener) {
        if (waitingDone) {
            handler.post { listener.onWaitingDone() }
        } else {
            listeners.add(listener)
        }
    }

    fun onWaitingDone() {
        waitingDone = true
        handler.post { listeners.forEach { it.onWaitingDone() } }
    }

    companion object {
        @JvmStatic
        fun from(context: Context): InitConfigurationRepoManager = Locator.locate(context, InitConfigurationRepoManager::class.java)
    }
}
