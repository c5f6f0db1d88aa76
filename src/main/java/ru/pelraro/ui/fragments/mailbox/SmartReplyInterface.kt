package ru.pelraro.ui.fragments.mailbox

/**
 * The smart reply contract of a thread's message list.
 */
interface SmartReplyInterface
