/*
 * Finds, for each account, a sender whose mail the user keeps deleting, and lets the user
 * unsubscribe from that sender or whitelist it for the current account. loadBadKarmaSenders starts
 * one database query per account. Its observers fill karmaStates on the main thread. The two
 * actions then read and drop the current account's entry. Commands run through a RequestArbiter
 * that is located on first use.
 */
package ru.pelraro.logic.karma

import android.content.Context

import java.util.concurrent.TimeUnit

import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.arbiter.SuccessObserver
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.karma.FindMostIrritatingSenderCommand
import ru.pelraro.data.cmd.database.karma.WhitelistSenderCommand
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.sync.KarmaParams
import ru.pelraro.logic.content.sync.SyncActionType
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TimeUtils

class KarmaManager(private val context: Context) {
    private val karmaStates = mutableMapOf<String, KarmaState>()

    /**
     * Returns the backing map itself behind a read-only type, so callers see later changes to it.
     */
    fun getKarmaStates(): Map<String, KarmaState> = karmaStates

    fun loadBadKarmaSenders() {
        val config: Configuration.SenderKarmaSettings =
            ConfigurationRepository.from(context).configuration.senderKarmaSettings
        val now: Long = TimeUtils.Time.from(context).currentTimeMillis()
        // Marks the start of the look-back window: with periodDays 7 and now 1,000,000,000 ms,
        // deltaTime is 1,000,000,000 − 604,800,000 = 395,200,000.
        val deltaTime = now - TimeUnit.DAYS.toMillis(config.periodDays)

        // Each query gets its own observer bound to its login, so results are stored under the
        // right account even if they arrive out of order.
        manager.accounts.map { it.getLogin() }.forEach { login ->
            FindMostIrritatingSenderCommand(
                context, FindMostIrritatingSenderCommand.Params(
                    login, deltaTime, config.threshold
                )
            ).execute(arbiter)
                .observe(Schedulers.mainThread(), BadKarmaLoadObserver(login))
        }
    }

    fun unsubscribeCurrentSender() {
        manager.currentAccount?.let { account ->
            karmaStates[account]?.apply {
                SyncActionType.KARMA_UNSUBSCRIBE.addActionsFactory.create(
                    context,
                    manager.mailboxContext,
                    KarmaParams(sender, lastDeletedMailId)
                ).execute(arbiter)
                // The entry is dropped right after the unsubscribe action is started, without
                // waiting for its result.
                karmaStates.remove(account)
            }
        }
    }

    fun whitelistCurrentSender() {
        val account = manager.currentAccount
        account?.let { currentAccount ->
            karmaStates[currentAccount]?.apply {
                WhitelistSenderCommand(context, currentAccount, sender)
                    .execute(arbiter)
                    .observe(Schedulers.mainThread(),
                        object : SuccessObserver<AsyncDbHandler.CommonResponse<KarmaWhitelist, String>>() {
                            override fun onDone(response: AsyncDbHandler.CommonResponse<KarmaWhitelist, String>?) {
                                // Unlike unsubscribing, the entry is removed only once onDone is
                                // called for the whitelist command.
                                karmaStates.remove(currentAccount)
                            }
                        })
            }
        }
    }

    private val arbiter: RequestArbiter by lazy { Locator.from(context).locate(RequestArbiter::class.java) }

    private val manager: CommonDataManager by lazy { CommonDataManager.from(context) }

    data class KarmaState(val sender: String, val lastDeletedMailId: String)

    // Stores the loaded karma state of an account when the response carries one.
    private inner class BadKarmaLoadObserver(private val account: String) :
        SuccessObserver<AsyncDbHandler.CommonResponse<DeleteActionEntity, String>>() {

        override fun onDone(response: AsyncDbHandler.CommonResponse<DeleteActionEntity, String>?) {
            // A null response or item leaves any earlier state for the account in place.
            response?.item?.let { karmaStates[account] = KarmaState(it.sender, it.mailId) }
        }
    }

    companion object {

        /**
         * Looks the manager up through the Locator rather than constructing one, so callers share
         * the karmaStates of the instance it holds.
         */
        @JvmStatic
        fun from(context: Context): KarmaManager =
                Locator.from(context).locate<KarmaManager>(KarmaManager::class.java)
    }
}
