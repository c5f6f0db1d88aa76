/*
 * Builds the account options menu by appending sections to an OptionsAdapter, where each section
 * wraps one option item whose Runnable opens a settings screen or a URL, usually logging analytics
 * too. Feature-gated sections are kept in fields, and SectionHolder shows or hides each one
 * depending on whether DataManager enables the matching MailFeature. onContextChanged repeats that
 * check for every stored section, so sections added earlier follow a new mailbox context.
 * addDividerSection wraps a group of add calls and keeps its title divider only while one of those
 * sections has a visible item. URL items go through openUrl, which resolves the link with the
 * located Navigator and runs the resulting action on the main thread.
 */
package ru.pelraro.ui.options

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.calls.ui.CallsActivity
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.PendingActionObserver
import ru.pelraro.logic.navigation.executor.ActivityContextExecutor
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.ui.AddressBookActivity
import ru.pelraro.ui.TodoUtils
import ru.pelraro.ui.fragments.adapter.AccountSettingsSection
import ru.pelraro.ui.fragments.adapter.FolderListSection
import ru.pelraro.ui.fragments.adapter.OptionDivider
import ru.pelraro.ui.fragments.adapter.OptionDividerSection
import ru.pelraro.ui.fragments.adapter.OptionItemInfoFactoryCreator
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.SectionedListAdapter
import ru.pelraro.ui.fragments.adapter.SecurityOptionSection
import ru.pelraro.ui.fragments.mailbox.SectionHolder
import ru.pelraro.ui.fragments.settings.DeveloperSettingsActivity
import ru.pelraro.ui.fragments.settings.appearance.AppearanceSettingsActivity
import ru.pelraro.ui.fragments.settings.application.ApplicationSettingsActivity
import ru.pelraro.ui.fragments.settings.information.InformationSettingsActivity
import ru.pelraro.ui.fragments.settings.mailbox.MailSettingsActivity
import ru.pelraro.ui.fragments.settings.personaldata.PersonalDataSettingsActivity
import ru.pelraro.ui.fragments.settings.security.SecuritySettingsActivity
import ru.pelraro.utils.Locator

/**
 * Options view for the account menu; sectionHolder is the object that actually shows or hides
 * sections, while the adapter only receives them.
 */
class LeelooOptionsView(
        context: Context,
        activity: Activity,
        dataManager: DataManager,
        private val sectionHolder: SectionHolder
) : OptionsView(context, activity, dataManager) {

    /**
     * Read once when the view is built; click handlers take their URLs from this object at click
     * time.
     */
    private val configuration = ConfigurationRepository.from(context)
            .configuration

    /**
     * Each of these fields stays null until its add method runs, and updateSectionVisibility skips
     * null, so a context change before the sections exist does nothing for them.
     */
    private var calendarSection: FolderListSection? = null
    private var todoSection: FolderListSection? = null
    private var callsSection: FolderListSection? = null
    private var covidSection: FolderListSection? = null
    private var securitySection: FolderListSection? = null
    private var subscriptionsSection: FolderListSection? = null
    private var onlineBonusSection: FolderListSection? = null
    private var finesSection: FolderListSection? = null
    private var paymentsSection: FolderListSection? = null

    /**
     * Runs the base handling first, then re-evaluates every tracked feature section against the
     * new context so items for features the new account lacks are hidden.
     */
    override fun onContextChanged(mailboxContext: MailboxContext?) {
        super.onContextChanged(mailboxContext)
        MailFeature.CALLS_ACCOUNT_MENU.updateSectionVisibility(callsSection, context)
        MailFeature.MANAGE_SUBSCRIPTIONS.updateSectionVisibility(subscriptionsSection, context)
        MailFeature.ONLINE_BONUS.updateSectionVisibility(onlineBonusSection, context)
        MailFeature.CALENDAR.updateSectionVisibility(calendarSection, context)
        MailFeature.SECURITY_SETTING.updateSectionVisibility(securitySection, context)
        MailFeature.PAYMENTS_CENTER.updateSectionVisibility(paymentsSection, context)
        MailFeature.FINES.updateSectionVisibility(finesSection, context)
        MailFeature.TODO_CENTER.updateSectionVisibility(todoSection, context)
        MailFeature.COVID.updateSectionVisibility(covidSection, context)
    }

    /**
     * The header view is not used; a single item is added whose click goes through openSettings.
     */
    override fun bindViews(header: View, optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .manageSecuritySection(Runnable { this.openSettings() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    /**
     * Same SecurityOptionSection wrapper as bindViews, but the item opens developer settings and
     * is not tracked for feature visibility.
     */
    fun addDeveloperSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .developerSettingsSection(Runnable { this.openDeveloperSettings() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    private fun openDeveloperSettings() {
        activity.startActivity(Intent(activity, DeveloperSettingsActivity::class.java))
    }

    /**
     * The promo type is reported before dropPromo so the analytics event still sees the promo that
     * was showing; swapping these lines would log the value after it is dropped.
     */
    override fun openSettings() {
        MailAppDependencies.analytics(context).openSettingsAction(promoManager.showPromoType)
        promoManager.dropPromo()
        activity.startActivity(Intent(activity, ApplicationSettingsActivity::class.java))
    }

    fun addOnlineBonusSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .onlineBonusSection(Runnable {
                    MailAppDependencies.analytics(context).sendOnlineBonusClickAnalytics()
                    openUrl(configuration.onlineBonusUrl)
                })
        // Stored before it is added so onContextChanged can later re-evaluate this same instance.
        onlineBonusSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(onlineBonusSection))
        // Applies the feature check at once, so a disabled feature never shows between creation
        // and the next context change.
        MailFeature.ONLINE_BONUS.updateSectionVisibility(onlineBonusSection, context)
    }

    fun addCalendarSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .calendarSection(Runnable {
                    MailAppDependencies.analytics(context).sendCalendarClickAnalytics()
                    openUrl(configuration.calendarTodoConfig.calendarUrl)
                })
        calendarSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(calendarSection))
        MailFeature.CALENDAR.updateSectionVisibility(calendarSection, context)
    }

    /**
     * Unlike the URL items, this one starts the calls screen directly rather than resolving a link
     * through openUrl.
     */
    fun addCallsSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .callsSection(Runnable {
                    MailAppDependencies.analytics(context).onVideocallsInMenuClicked()
                    CallsActivity.start(context)
                })
        callsSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(callsSection))
        MailFeature.CALLS_ACCOUNT_MENU.updateSectionVisibility(callsSection, context)
    }

    fun addCovidSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .covidSection(Runnable {
                    MailAppDependencies.analytics(context).sendCovidClickAnalytics()
                    openUrl(configuration.covidUrl)
                })
        covidSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(covidSection))
        MailFeature.COVID.updateSectionVisibility(covidSection, context)
    }

    /**
     * No analytics event is sent for this item; the click only opens the configured URL.
     */
    fun addSubscriptionsSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .subscriptionsSection(Runnable { openUrl(configuration.cleanMasterUrl) })
        subscriptionsSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(subscriptionsSection))
        MailFeature.MANAGE_SUBSCRIPTIONS.updateSectionVisibility(subscriptionsSection, context)
    }

    fun addSecuritySection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .securitySection(Runnable { this.openSecuritySettings() })
        // Stored in a FolderListSection field and toggled like the other feature sections, though
        // it is built as a SecurityOptionSection.
        securitySection = SecurityOptionSection(context, optionItemInfo)
        optionsAdapter.addSection(SectionedListAdapter.Section(securitySection))
        MailFeature.SECURITY_SETTING.updateSectionVisibility(securitySection, context)
    }

    /**
     * Adds a divider with the given title followed by the given sections.
     * The divider is shown only if at least one of the added sections is visible.
     */
    fun addDividerSection(optionsAdapter: OptionsAdapter, title: Int, vararg addSections: () -> Unit) {
        // The divider is added to the adapter unconditionally; only its visibility through
        // sectionHolder depends on the sections that follow.
        val optionDividerSection = OptionDividerSection(activity, OptionDivider(activity.getString(title)))
        optionsAdapter.addSection(SectionedListAdapter.Section(optionDividerSection))
        // Lambdas run in order, and each is expected to add exactly one section, because the loop
        // below counts back by addSections.size.
        addSections.forEach { it() }
        var removeSection = true
        // Scans only the sections just added: with count 10 after three lambdas, indices 7, 8 and
        // 9 are checked. With no lambdas the range is empty and the divider is hidden.
        for (i in optionsAdapter.count - addSections.size until optionsAdapter.count) {
            // Each of those sections must be an AccountSettingsSection; a section of another type,
            // such as the SecurityOptionSection from addSecuritySection, fails this cast.
            if ((optionsAdapter.getSectionAdapter(i) as AccountSettingsSection).hasVisibleItem()) {
                removeSection = false
                break
            }
        }
        // True only when every section in the group reported no visible item, so an empty group
        // leaves no orphan title.
        if (removeSection) {
            sectionHolder.removeSection(optionDividerSection)
        } else {
            sectionHolder.addSection(optionDividerSection)
        }
    }

    fun addFinesSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .finesSection(Runnable {
                    // Unlike the other URL items, this link comes from string resources rather
                    // than the configuration, and it is opened before the analytics event is sent.
                    openUrl(context.getString(R.string.add_documents_url))
                    MailAppDependencies.analytics(context).sendFinesClickAnalytics()
                })
        finesSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(finesSection))
        MailFeature.FINES.updateSectionVisibility(finesSection, context)
    }

    fun addTodoSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .todoSection(Runnable {
                    TodoUtils.startTodo(activity)
                    MailAppDependencies.analytics(context).clickTodoMenuItem()
                })
        todoSection = AccountSettingsSection(context, listOf(optionItemInfo))
        optionsAdapter.addSection(SectionedListAdapter.Section(todoSection))
        MailFeature.TODO_CENTER.updateSectionVisibility(todoSection, context)
        // Also re-applies the COVID check; this has no effect if addCovidSection has not run yet,
        // since covidSection is still null.
        MailFeature.COVID.updateSectionVisibility(covidSection, context)
    }

    /**
     * Not kept in a field, so neither this method nor onContextChanged passes this section through
     * a feature check.
     */
    fun addPersonalDataSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .personalDataSection(Runnable { this.openPersonalDataSettings() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    fun addAddressBookSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .addressBookSection(Runnable { this.openAddressBook() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    fun addAppearanceSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .appearanceSection(Runnable { this.openAppearanceSettings() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    fun openSecuritySettings() {
        activity.startActivity(Intent(activity, SecuritySettingsActivity::class.java))
    }

    fun addInformationSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .informationSection(Runnable { this.openInformationSettings() })
        // Built as an AccountSettingsSection, so this item can be placed inside an
        // addDividerSection group, unlike the SecurityOptionSection items.
        optionsAdapter.addSection(SectionedListAdapter.Section(AccountSettingsSection(context, listOf(optionItemInfo))))
    }

    private fun openPersonalDataSettings() {
        activity.startActivity(Intent(activity, PersonalDataSettingsActivity::class.java))
    }

    private fun openAddressBook() {
        activity.startActivity(Intent(activity, AddressBookActivity::class.java))
    }

    private fun openAppearanceSettings() {
        activity.startActivity(Intent(activity, AppearanceSettingsActivity::class.java))
    }

    private fun openInformationSettings() {
        activity.startActivity(Intent(activity, InformationSettingsActivity::class.java))
    }

    fun addMailSettingsSection(optionsAdapter: OptionsAdapter) {
        val optionItemInfo = OptionItemInfoFactoryCreator.from(context)
                .mailSettingsSection(Runnable { this.openMailSettings() })
        optionsAdapter.addSection(SectionedListAdapter.Section(SecurityOptionSection(context, optionItemInfo)))
    }

    private fun openMailSettings() {
        activity.startActivity(Intent(activity, MailSettingsActivity::class.java))
    }

    /**
     * Resolves the link asynchronously; the pending action is observed on the main thread and
     * carried out with this activity as its context.
     */
    private fun openUrl(url: String) {
        val contextExecutor = ActivityContextExecutor(activity)
        // The current login is passed under account_login so the resolved action targets the
        // active account; the non-null assertion throws if no login is set.
        contextExecutor.extras.putString(
                "account_login",
                dataManager.currentLogin!!)
        Locator.from(context)
                .locate<Navigator>(Navigator::class.java)
                .resolve(url)
                .observe(Schedulers.mainThread(), PendingActionObserver(contextExecutor))
    }

    /**
     * Extension on the feature itself; inside with(dataManager) plain this means DataManager, so
     * the labelled this@updateSectionVisibility is needed to pass the feature. A null section
     * makes the call a no-op, and an enabled feature adds the section to sectionHolder while a
     * disabled one removes it.
     */
    private fun MailFeature<Context>.updateSectionVisibility(feature: FolderListSection?, location: Context) {
        feature?.let {
            with(dataManager) {
                if (this.isFeatureEnabled(this@updateSectionVisibility, location)) {
                    sectionHolder.addSection(it)
                } else {
                    sectionHolder.removeSection(it)
                }
            }
        }
    }

}
