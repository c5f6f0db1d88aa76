/*
 * Connects a payments presenter to a mailbox section list. It builds a payments option item whose
 * click goes to the presenter and adds it to a SectionHolder. Later presenter callbacks update,
 * remove or re-add that same section. attachSection must run first: showContent and hide act only
 * once optionSection is set.
 */
package ru.pelraro.ui.paymentsection

import android.app.Activity
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.PendingActionObserver
import ru.pelraro.logic.navigation.executor.ActivityContextExecutor
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.presenter.PresenterFactory
import ru.pelraro.ui.fragments.adapter.OptionItemInfoFactoryCreator
import ru.pelraro.ui.fragments.adapter.OptionSection
import ru.pelraro.ui.fragments.mailbox.SectionHolder
import ru.pelraro.utils.Locator

class PaymentsSectionView(private val activity: Activity,
                          presenterFactory: PresenterFactory
) : PaymentsSectionPresenter.View {

    private val presenter: PaymentsSectionPresenter = presenterFactory.createPaymentsSectionPresenter(this)

    private var sectionHolder: SectionHolder? = null
    private var optionSection: PaymentsOptionSection? = null
    /**
     * Set to true after hide takes the section out of the holder, so the next showContent adds it
     * back instead of updating a section the holder no longer has.
     */
    private var sectionRemoved = false

    fun attachSection(sectionHolder: SectionHolder) {
        this.sectionHolder = sectionHolder
        val option = OptionItemInfoFactoryCreator.createFactory(activity.applicationContext)
                .createPaymentsItem(Runnable { presenter.onClick() })
        optionSection = PaymentsOptionSection(activity.applicationContext, option)
        sectionHolder.addSection(optionSection as OptionSection)
        // A fresh attach puts the section in the holder, so any earlier removal no longer applies.
        sectionRemoved = false
    }

    /**
     * Resolves the URL through the Navigator found via the activity's Locator, then runs the
     * resulting action on the main thread in this activity's context.
     */
    override fun showDescriptionUrl(url: String) {
        Locator.from(activity).locate(Navigator::class.java).resolve(url).observe(
                Schedulers.mainThread(),
                PendingActionObserver(ActivityContextExecutor(activity))
        )
    }

    override fun showContent(descriptionContent: PaymentsSectionPresenter.DescriptionContent) {
        optionSection?.let { section ->
            section.setDescriptionContent(descriptionContent)
            if (sectionRemoved) {
                sectionRemoved = false
                sectionHolder?.addSection(section as OptionSection)
            } else {
                sectionHolder?.updateSection(section)
            }
        }
    }

    override fun hide() {
        optionSection?.let { section ->
            sectionHolder?.removeSection(section)
            sectionRemoved = true
        }
    }

    fun onActionClicked() {
        presenter.refresh()
    }
}
