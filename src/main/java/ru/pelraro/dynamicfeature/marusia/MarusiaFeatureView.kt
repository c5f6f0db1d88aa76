/*
 * Concrete Marusia view that creates its presenter from the factory and supplies the dialog title
 * and message. It also adds a Marusia option to a settings section. Tapping the option calls
 * onOpenClicked, and the section is shown or hidden according to whether the current mailbox has
 * the Marusia feature enabled.
 */
package ru.pelraro.dynamicfeature.marusia

import android.app.Activity

import com.my.mail.R

import kotlin.collections.listOf

import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.base.DynamicFeatureView
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.presenter.DynamicFeaturePresenterFactory
import ru.pelraro.ui.fragments.adapter.AccountSettingsSection
import ru.pelraro.ui.fragments.adapter.OptionItemInfoFactoryCreator
import ru.pelraro.ui.fragments.mailbox.SectionHolder

class MarusiaFeatureView(
    activity: Activity,
    private val dataManager: DataManager,
    presenterFactory: DynamicFeaturePresenterFactory
) : DynamicFeatureView<MarusiaFeatureAccessor>(activity) {

    /**
     * Created during construction with this, so the presenter holds the view before attachSection
     * or any dialog call.
     */
    private val marusiaPresenter = presenterFactory.createMarusiaPresenter(this)
    private var sectionHolder: SectionHolder? = null

    public override val presenter: DynamicFeaturePresenter<MarusiaFeatureAccessor>
        get() = marusiaPresenter

    /**
     * The section is always added to the holder and then shown or hidden; the holder reference is
     * kept in sectionHolder.
     */
    fun attachSection(sectionHolder: SectionHolder) {
        this.sectionHolder = sectionHolder

        val marusiaSection = AccountSettingsSection(activity, listOf(
            OptionItemInfoFactoryCreator.create(activity).createMarusiaOption(Runnable {
                marusiaPresenter.onOpenClicked()
            })
        ))

        sectionHolder.addSection(marusiaSection)
        if (dataManager.currentMailbox.isFeatureEnabled(MailFeature.MARUSIA, activity)) {
            sectionHolder.showSection(marusiaSection)
        } else {
            sectionHolder.hideSection(marusiaSection)
        }
    }

    override val titleRes: Int
        get() = R.string.marusia_downloading_dialog_title

    override val messageRes: Int
        get() = R.string.downloading
}
