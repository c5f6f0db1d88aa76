/*
 * Binds the UI side to ConversationService and tries to keep that binding alive. bind asks for a
 * binding, the ServiceConnection callbacks fill or clear binder and the ConversationCall taken
 * from it, and reconnect binds again after a disconnect until the retry counter passes its limit.
 * unbind drops a live binding or, when none was made, sends STOP_ACTION to the service, then stops
 * the call if one was obtained. bound, binder and conversationCall are shared by these paths and
 * reset together.
 */
package ru.pelraro.calls.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import ru.pelraro.calls.Logger

internal class BoundServiceDelegate(
    private val context: Context,
    private val logger: Logger
) {

    private val bound = AtomicBoolean(false)
    /**
     * Starts at INITIAL and is never reset, so the retry limit spans the delegate's whole life.
     */
    private var retryCount = AtomicInteger(INITIAL)
    private var binder: IBinder? = null
    private var conversationCall: ConversationCall? = null

    fun bind() {
        // Only binder is checked, and it is set in onServiceConnected, so a second bind before the
        // connection arrives calls bindService again.
        if (binder == null) {
            logger.verbose("bindService")
            val intent = Intent(context, ConversationService::class.java)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun unbind() {
        logger.verbose("unbindService")
        // Both must hold: binder shows a connection was made, bound shows no disconnect has
        // cleared it since.
        val isBoundButNotDead = binder != null && bound.get()
        if (isBoundButNotDead) {
            // Если мы таки успели привязаться к сервису, то мы можем дестроить его напрямую
            context.unbindService(serviceConnection)
        } else {
            // В обратном случае мы посылаем интент на уничтожение сервиса.
            context.startService(
                Intent(ConversationService.STOP_ACTION).apply {
                    component = ComponentName(context, ConversationService::class.java)
                }
            )
        }
        // Runs after either branch, stopping the call only when a connection ever handed one over.
        conversationCall?.stop()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            logger.verbose("onServiceDisconnected")
            reconnect()
        }

        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            logger.verbose("onBindingDied")
            // At this point binder and bound are usually still set, so unbind releases the binding
            // and stops the call before reconnect clears state and binds anew.
            unbind()
            reconnect()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            logger.verbose("onServiceConnected")
            bound.set(true)
            binder = service
            conversationCall = (service as ConversationService.CallBinder).call
        }
    }

    private fun reconnect() {
        bound.set(false)
        // Clearing binder is what lets the null check in bind go ahead with the rebind.
        binder = null
        conversationCall = null
        // getAndIncrement returns the old value, so with INITIAL -1 and MAX_RETRY_COUNT 3 the
        // checks see -1, 0, 1, 2 and 3 and pass, giving five rebinds; the sixth sees 4 and only
        // logs.
        if (retryCount.getAndIncrement() <= MAX_RETRY_COUNT) {
            logger.verbose("trying to rebind")
            bind()
        } else {
            logger.verbose("retry limit exceeded on connection to service")
        }
    }

    private companion object {
        const val INITIAL: Int = -1
        const val MAX_RETRY_COUNT: Int = 3
    }
}
