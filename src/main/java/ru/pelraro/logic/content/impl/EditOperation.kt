package ru.pelraro.logic.content.impl

/**
 * An edit of the selected mails or threads (mark, move, delete) that a confirm dialog runs.
 */
interface EditOperation
