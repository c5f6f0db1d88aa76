/*
 * Names the fast reply presenter and its smart reply listener; neither declares members.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

interface FastReplyPresenter {
    interface SmartReplyLoadedListener
}
