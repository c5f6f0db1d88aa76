/*
 * Refuses a load with AccessibilityException unless a profile is given and the data manager still
 * knows its login as an account. The container id plays no part here.
 */
package ru.pelraro.logic.repository.strategy.access

import android.content.Context
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * A load needs an account that is still on the device.
 */
open class BaseLoadAccessChecker<ID>(protected val context: Context,
                                     protected val dataManager: CommonDataManager) : LoadAccessChecker<ID> {

    override fun checkAccess(holder: AccessCallBackHolder, profile: MailboxProfile?) {
        if (profile == null || !dataManager.isAccountExists(profile.login)) {
            throw AccessibilityException("no account for the load: $profile")
        }
    }

    override fun checkAccess(holder: AccessCallBackHolder, profile: MailboxProfile?, id: ID) {
        // Subclasses that also check the container, as the folder checker does, run this account
        // check first.
        checkAccess(holder, profile)
    }
}
