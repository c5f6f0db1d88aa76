/*
 * Adapts the mail app's CommonDataManager and a CallsConfig given at construction to the calls
 * module's CallsDataRepository interface. The login, account name and feature checks read the data
 * manager on every call instead of caching it, so their answers follow whichever account is
 * current at that moment.
 */
package ru.pelraro.logic.content.impl

import android.content.Intent
import android.text.TextUtils
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.setup.CallsConfig
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity

internal class CallsDataRepositoryImpl(
        private val dataManager: CommonDataManager,
        private val callsConfig: CallsConfig
) : CallsDataRepository {
    override fun isVideoEnabled(): Boolean {
        return callsConfig.isViewFinderEnabled
    }

    override fun getConfig(): CallsConfig {
        return callsConfig
    }

    /**
     * Calling counts as supported once some login is selected; TextUtils.isEmpty treats both null
     * and a zero-length login as not selected.
     */
    override fun isCallingSupported(): Boolean {
        return !TextUtils.isEmpty(dataManager.selectedLogin)
    }

    /**
     * The login comes from the mailbox context profile, while isCallingSupported checks
     * dataManager.selectedLogin.
     */
    override fun getAccountInfo(): CallsDataRepository.AccountInfo {
        val login = dataManager.mailboxContext.profile.login
        val fullName = dataManager.getAccountFullName(login)
        return CallsDataRepository.AccountInfo(login, fullName)
    }

    /**
     * Builds an ACTION_SEND intent whose text extra is the mail body. NEW_TASK lets it be started
     * from a non-activity context such as the application context used here. CLEAR_TOP removes
     * activities above an existing instance in its task.
     */
    override fun buildMailIntent(mailInfo: CallsDataRepository.NewMailInfo): Intent {
        // setClass replaces whatever component createIntent set, so the intent always opens
        // SharingActivity.
        return WriteActivity.createIntent(dataManager.applicationContext, Intent.ACTION_SEND)
                .setClass(dataManager.applicationContext, SharingActivity::class.java)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply { putExtra(Intent.EXTRA_TEXT, mailInfo.body) }
    }

    override fun isCallsEnabled(): Boolean {
        return dataManager.mailboxContext.isFeatureEnabled(MailFeature.CALLS, dataManager.applicationContext)
    }
}
