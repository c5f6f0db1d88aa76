/*
 * Binds the base Interactor to the fast reply interactor type, adding no members.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

import ru.pelraro.march.interactor.Interactor

class FastReplyInteractorImpl : Interactor(), FastReplyInteractor
