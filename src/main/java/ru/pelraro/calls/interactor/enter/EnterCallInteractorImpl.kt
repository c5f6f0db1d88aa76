/*
 * In onCreate, reads account info from the data repository once and posts it to accountChannel as
 * an Account. Only the email and full name are copied.
 */
package ru.pelraro.calls.interactor.enter

import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.model.Account
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class EnterCallInteractorImpl(
    private val dataRepository: CallsDataRepository
) : Interactor(), EnterCallInteractor {


    override val accountChannel: DataChannel<Account> = channelFactory.createStateChannel()

    override fun onCreate() {
        val accountInfo = dataRepository.getAccountInfo()
        accountChannel.post(
            Account(
                accountInfo.email,
                accountInfo.fullName
            )
        )
    }
}
