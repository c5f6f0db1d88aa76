package ru.pelraro.ui.fragments.mailbox.fastreply

/**
 * Stands for the thread screen's fast reply view towards the message list.
 */
interface FastReplyViewProxy
