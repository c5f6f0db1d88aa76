package ru.pelraro.logic.repository.local

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.repository.MailEntityRepository

/**
 * Loads a mail list from what the device holds.
 */
interface MailEntityLocalRepository<ID, in R> {
    fun loadEntities(accessHolder: AccessCallBackHolder, id: ID, noConversations: Boolean, nextPage: Int,
                     listener: MailEntityRepository.LoadEntitiesListener<@UnsafeVariance R>)
}
