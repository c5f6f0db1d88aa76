package ru.pelraro.ui.fragments.mailbox

import androidx.fragment.app.Fragment
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityErrorDelegateProvider
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.FragmentAccessEvent
import ru.pelraro.util.log.Log

/** Base of the mail app's fragments that act on an account. */
abstract class AbstractAccessFragment : Fragment() {

    private val accessProcessor = AccessProcessor()

    fun getAccessProcessor(): AccessProcessor = accessProcessor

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
