/*
 * Builds the account menu as a ListView whose header row carries the login label, and whose other
 * rows come from one OptionsAdapter. LeelooOptionsView and the feature views fill that adapter in
 * a fixed order during onCreateView. The label presenter is created in onCreate and answers each
 * refresh by calling showAccount, which writes the email into the label. onStart and onStop pair
 * the options view's context listener registration. The label reference is dropped together with
 * the view.
 */
package ru.pelraro.ui.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.dynamicfeature.marusia.MarusiaFeatureView
import ru.pelraro.interactor.CurrentAccountStateInteractor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.ui.account.label.AccountLabelPresenter
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.navigation.shared.LeelooDrawerNavigator
import ru.pelraro.ui.paymentsection.PaymentsSectionView

/**
 * The mail screen's account menu: the account's header (its login, which opens the accounts drawer,
 * and the settings and restore-access buttons) over the menu's sections, which follow the current
 * account while the menu is started; the payments section refreshes its unpaid counts each time.
 */
class AccountMenuFragment : AbstractDialogAccessFragment(), AccountLabelPresenter.View {

    /**
     * Shared by every section view: rows appear in the order the sections are attached in
     * onCreateView, and the list shows this same adapter.
     */
    val optionsAdapter = OptionsAdapter()
    private lateinit var optionsView: LeelooOptionsView
    private lateinit var paymentsSectionView: PaymentsSectionView
    /**
     * Created in onCreate, before any view exists, so that onStart can refresh it; it reports back
     * through showAccount.
     */
    private lateinit var accountLabelPresenter: AccountLabelPresenter
    /**
     * Nullable rather than lateinit because onDestroyView clears it; a showAccount that comes
     * after that point writes nothing.
     */
    private var accountLabel: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountLabelPresenter = presenterFactory.createAccountLabelPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.account_menu, container, false) as ListView
        val header = inflater.inflate(R.layout.account_menu_header, list, false)
        // Added with no data object and as not selectable, so the header is not a pickable row of
        // the list.
        list.addHeaderView(header, null, false)
        accountLabel = header.findViewById<TextView>(R.id.account_label).apply {
            // A new navigator is built from the current activity on each tap.
            setOnClickListener { LeelooDrawerNavigator(requireActivity()).showAccountDrawer() }
        }
        val activity = requireActivity()
        val dataManager = CommonDataManager.from(activity)
        optionsView = LeelooOptionsView(activity, activity, dataManager, optionsAdapter)
        with(optionsView) {
            bindViews(header, optionsAdapter)
            bindRestoreKeyButton(header)
            addPersonalDataSection(optionsAdapter)
            addSecuritySection(optionsAdapter)
            addAppearanceSection(optionsAdapter)
            addMailSettingsSection(optionsAdapter)
            addAddressBookSection(optionsAdapter)
            // Kept in a field so that onStart can reach it; its rows go after the address book
            // section and before the Marusia section.
            paymentsSectionView = PaymentsSectionView(activity, presenterFactory).apply { attachSection(optionsAdapter) }
            MarusiaFeatureView(activity, dataManager, presenterFactory).attachSection(optionsAdapter)
            // Groups the service sections after a divider titled with the account_menu_services
            // string; each lambda adds one section when addDividerSection runs it.
            addDividerSection(optionsAdapter, R.string.account_menu_services,
                    { addCalendarSection(optionsAdapter) },
                    { addTodoSection(optionsAdapter) },
                    { addCallsSection(optionsAdapter) },
                    { addFinesSection(optionsAdapter) },
                    { addSubscriptionsSection(optionsAdapter) },
                    { addOnlineBonusSection(optionsAdapter) },
                    { addCovidSection(optionsAdapter) })
            addInformationSection(optionsAdapter)
            addFeedbackSection(optionsAdapter)
        }
        list.adapter = optionsAdapter
        return list
    }

    override fun onStart() {
        super.onStart()
        // Registration here pairs with the unregister in onStop, so the options view listens only
        // while the menu is started.
        optionsView.registerContextListener()
        optionsView.refresh()
        accountLabelPresenter.refresh()
        // This call is made directly rather than from a tap, so the payments section reloads on
        // every start.
        paymentsSectionView.onActionClicked()
    }

    override fun onStop() {
        // Unregisters before super.onStop, the mirror of onStart, which registers after
        // super.onStart.
        optionsView.unregisterContextListener()
        super.onStop()
    }

    override fun showAccount(info: CurrentAccountStateInteractor.AccountInfo) {
        // After onDestroyView the label is null, and the email is not shown.
        accountLabel?.text = info.email
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountLabel = null
    }

    companion object {
        const val TAG = "account_menu"
    }
}
