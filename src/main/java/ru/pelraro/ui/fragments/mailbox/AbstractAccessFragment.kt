package ru.pelraro.ui.fragments.mailbox

import android.content.Intent
import androidx.fragment.app.Fragment
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityErrorDelegateProvider
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.FragmentAccessEvent
import ru.pelraro.ui.RequestCode
import ru.pelraro.util.log.Log

/** Base of the mail app's fragments that act on an account. */
abstract class AbstractAccessFragment : Fragment() {

    private val accessProcessor = AccessProcessor()

    fun getAccessProcessor(): AccessProcessor = accessProcessor

    @Suppress("DEPRECATION")
    fun startActivityForResult(intent: Intent, requestCode: RequestCode) = startActivityForResult(intent, requestCode.id())

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult(RequestCode.from(requestCode), resultCode, data)
    }

    /** A result for a [RequestCode] this fragment started with (null for another code). */
    open fun onActivityResult(requestCode: RequestCode?, resultCode: Int, data: Intent?) {
    }

    /** Runs the fragment's data operations; a refused one is logged and dropped. */
    inner class AccessProcessor {
        fun processAccess(event: FragmentAccessEvent<*, *>) {
            val delegate = (activity as? AccessibilityErrorDelegateProvider)?.errorDelegate
            try {
                event.access(AccessCallBackHolder(delegate, null))
            } catch (e: AccessibilityException) {
                LOG.w("Access refused: " + e.message)
            }
        }

        fun process(event: FragmentAccessEvent<*, *>) = processAccess(event)
    }

    private companion object {
        val LOG: Log = Log.getLog(AbstractAccessFragment::class.java)
    }
}
