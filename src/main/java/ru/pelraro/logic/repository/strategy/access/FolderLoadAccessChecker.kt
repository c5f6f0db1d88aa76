package ru.pelraro.logic.repository.strategy.access

import android.content.Context
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * A folder load also needs the folder not to be locked (a password-protected folder not yet
 * opened).
 */
class FolderLoadAccessChecker(context: Context, dataManager: CommonDataManager) :
        BaseLoadAccessChecker<Long>(context, dataManager) {

    override fun checkAccess(holder: AccessCallBackHolder, profile: MailboxProfile?, id: Long) {
        checkAccess(holder, profile)
        val folder = dataManager.getFolderForProfile(holder, id, profile)
        if (folder != null && folder.isAccessRestricted) {
            throw AccessibilityException("folder $id is locked")
        }
    }
}
