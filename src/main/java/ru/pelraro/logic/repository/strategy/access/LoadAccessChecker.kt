package ru.pelraro.logic.repository.strategy.access

import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException

/**
 * Refuses (throws) a load that the account, or the container, may not be read for.
 */
interface LoadAccessChecker<ID> {
    @Throws(AccessibilityException::class)
    fun checkAccess(holder: AccessCallBackHolder, profile: MailboxProfile?)

    @Throws(AccessibilityException::class)
    fun checkAccess(holder: AccessCallBackHolder, profile: MailboxProfile?, id: ID)
}
