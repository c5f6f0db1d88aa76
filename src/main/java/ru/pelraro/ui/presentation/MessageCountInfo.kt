/*
 * Holds mail and thread counts; the operation confirm view's showCount receives it.
 */
package ru.pelraro.ui.presentation

data class MessageCountInfo(val mails: Int, val threads: Int)
