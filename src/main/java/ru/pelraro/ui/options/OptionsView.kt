/*
 * Wires the options screen header to its actions. The settings button reports analytics, tells the
 * promo manager, and opens the settings activity. The feedback section opens the compose screen
 * through a resumed-activity helper. The restore-key button starts the restore-by-code flow. That
 * button is found by bindRestoreKeyButton and shown or hidden by refresh and by mailbox context
 * changes, which arrive only between registerContextListener and unregisterContextListener.
 * Subclasses may override bindViews and openSettings.
 */
package ru.pelraro.ui.options

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import com.my.mail.R

import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.PendingActionObserver
import ru.pelraro.logic.navigation.executor.ActivityContextExecutor
import ru.pelraro.logic.promo.PromoManager
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.ui.fragments.adapter.FeedbackOptionSection
import ru.pelraro.ui.fragments.adapter.OptionItemInfoFactoryCreator
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.SectionedListAdapter
import ru.pelraro.ui.fragments.settings.SettingsActivity
import ru.pelraro.ui.fragments.utils.ActivityResumedUtil
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.Locator

open class OptionsView(
    val context: Context,
    val activity: Activity,
    val dataManager: DataManager
) : DataManager.ContextChangedListener {

    /**
     * Resolved once at construction through the service locator. openSettings uses it for
     * analytics data and to record that settings were opened.
     */
    protected val promoManager: PromoManager = Locator.from(context).locate(PromoManager::class.java)
    /**
     * Null until bindRestoreKeyButton runs. Until then the safe calls in updateRestoreKeyButton
     * make visibility updates do nothing.
     */
    private var restoreKeyButton: ImageButton? = null

    /**
     * Only the settings button is wired here. The restore-key button needs a separate
     * bindRestoreKeyButton call before refresh or context changes can affect it.
     */
    open fun bindViews(header: View, optionsAdapter: OptionsAdapter) {
        val showSettingsBtn = header.findViewById<ImageView>(R.id.open_settings_screen_btn)
        showSettingsBtn.setOnClickListener(OpenSettingsClickListener())
    }

    fun bindRestoreKeyButton(header: View) {
        restoreKeyButton = header.findViewById(R.id.restore_key)
    }

    fun registerContextListener() {
        dataManager.addContextListener(this)
    }

    fun refresh() {
        updateRestoreKeyVisibility()
    }

    fun unregisterContextListener() {
        dataManager.removeContextListener(this)
    }

    fun addFeedbackSection(optionAdapter: OptionsAdapter) {
        // The click callback sends feedback analytics first, then opens the compose screen.
        val info = OptionItemInfoFactoryCreator.create(context).createFeedbackItem({
            MailAppDependencies.analytics(context).sendFeedbackAnalytics()
            openFeedback()
        })
        optionAdapter.addSection(SectionedListAdapter.Section(FeedbackOptionSection(context, info)))
    }

    fun openFeedback() {
        // The launch is wrapped in the helper's onResumed callback and is only scheduled once
        // execute() is called. The intent also gets the DEFAULT category.
        ActivityResumedUtil.from(activity)
                .onResumed({
                    val feedbackIntent = WriteActivity.createIntent(context, R.string.action_feedback).addCategory(
                            Intent.CATEGORY_DEFAULT)
                    activity.startActivity(feedbackIntent)
                }).execute()
    }

    fun restoreByCode(login: String) {
        val configurationRepository = ConfigurationRepository.from(context)
        val configuration = configurationRepository.configuration
        val restorePasswordUrl = configuration.restorePasswordUrl
        val executor = ActivityContextExecutor(activity)
        // Passes the login as the "account_login" extra, so the activity the navigator resolves
        // from the restore-password URL receives the account to restore.
        executor.extras.putString("account_login", login)
        // The resolution result is observed on the main thread by a PendingActionObserver built on
        // this executor, which carries the extras above.
        Locator.from(context).locate(Navigator::class.java)
                .resolve(restorePasswordUrl)
                .observe(Schedulers.mainThread(), PendingActionObserver(executor))
        // Sent right after subscribing, without waiting for the URL to resolve.
        MailAppDependencies.analytics(context).restoreByCodeActionClick()
    }

    open fun openSettings() {
        MailAppDependencies.analytics(context).openSettingsAction(promoManager.getPromoAnalytics())
        promoManager.onSettingsOpened()
        activity.startActivity(Intent(activity,
                SettingsActivity::class.java))
    }

    private inner class OpenSettingsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            openSettings()
        }
    }

    override fun onContextChanged(mailboxContext: MailboxContext?) {
        updateRestoreKeyVisibility()
    }

    /**
     * Does nothing when the current context has no profile, so the button keeps its previous
     * visibility and listener.
     */
    private fun updateRestoreKeyVisibility() {
        dataManager.mailboxContext.profile?.let {
            updateRestoreKeyButton(dataManager.mailboxContext, it.login)
        }
    }

    private fun updateRestoreKeyButton(mailboxContext: MailboxContext,
                                       email: String) {
        // A new listener capturing the current login replaces the old one on each update. For
        // example, after an account switch a tap restores the newly active login.
        if (mailboxContext.isFeatureSupported(MailFeature.RESTORE_BY_CODE, context)) {
            restoreKeyButton?.visibility = View.VISIBLE
            restoreKeyButton?.setOnClickListener(OnRestoreKeyClicked(email))
        } else {
            restoreKeyButton?.visibility = View.GONE
        }
    }

    /**
     * Holds the login captured at update time rather than reading it at click time.
     */
    private inner class OnRestoreKeyClicked(private val login: String) : View.OnClickListener {
        override fun onClick(v: View) {
            restoreByCode(login)
        }
    }

}
