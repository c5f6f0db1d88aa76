/*
 * Adds to SmartReplyInterface a single getter that returns a FastReplyViewProxy.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import ru.pelraro.ui.fragments.mailbox.SmartReplyInterface
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy

interface FastReplyResolver : SmartReplyInterface {
    fun getFastReplyViewProxy(): FastReplyViewProxy
}
