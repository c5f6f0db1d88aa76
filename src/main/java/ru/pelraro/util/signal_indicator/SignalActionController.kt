package ru.pelraro.util.signal_indicator

import android.content.Context
import android.os.Handler
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import java.util.concurrent.Callable

/**
 * Runs, once and on the main thread, the action added for the connection quality that the
 * connection-class library measures: at start if it is that quality already, else as soon as the
 * quality changes to one that has an action.
 */
class SignalActionController<T> private constructor(
    context: Context,
    private val actions: Map<ConnectionQuality, Callable<T>>
) : ConnectionClassManager.ConnectionClassStateChangeListener {

    private val handler = Handler(context.mainLooper)
    private val manager = ConnectionClassManager.getInstance()
    private var done = false

    fun start() {
        onBandwidthStateChange(manager.register(this))
    }

    /** Called by the library while it walks its listeners, so leaving them waits for the main thread. */
    override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        val action = actions[bandwidthState] ?: return
        handler.post {
            if (!done) {
                done = true
                manager.remove(this)
                action.call()
            }
        }
    }

    class Builder<T>(private val context: Context) {
        private val actions = LinkedHashMap<ConnectionQuality, Callable<T>>()

        fun addAction(quality: ConnectionQuality, action: Callable<T>): Builder<T> = apply { actions[quality] = action }

        fun build(): SignalActionController<T> = SignalActionController(context, actions)
    }
}
