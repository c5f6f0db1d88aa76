/*
 * Marks the fast reply's interactor; it declares no members of its own.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

interface FastReplyInteractor
