/*
 * Exposes the current user's Account through a channel for entering calls.
 */
package ru.pelraro.calls.interactor.enter

import ru.pelraro.calls.model.Account
import ru.pelraro.march.channel.DataChannel

interface EnterCallInteractor {
    val accountChannel: DataChannel<Account>
}
