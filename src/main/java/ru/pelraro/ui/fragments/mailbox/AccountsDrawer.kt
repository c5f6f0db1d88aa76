/*
 * A bottom drawer that lists mailbox accounts in a single-choice list, driven by an account
 * chooser presenter. The presenter is created in onCreate and asked to refresh once the view
 * exists. Its showAccounts call fills the list and checks the row whose login matches the current
 * one. A tapped row is handed to the presenter's selectAccount. onAccountSelected makes the
 * profile the data manager's current account and closes the drawer.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.account.AccountChooserPresenter
import ru.pelraro.ui.bottomdrawer.BottomDrawerFragment

/**
 * The mail screen's bottom drawer of accounts: the device's accounts, the selected one highlighted; a
 * picked account becomes the selected one and the drawer closes.
 */
class AccountsDrawer : BottomDrawerFragment(), AccountChooserPresenter.View, AccountSelectionListener {
    private lateinit var presenter: AccountChooserPresenter
    private var list: ListView? = null

    override fun getLayoutResId(): Int = R.layout.accounts_drawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment is passed both as the view and as the selection listener, so the presenter
        // reports through showAccounts and onAccountSelected.
        presenter = presenterFactory.createAccountChooserPresenter(this, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById<ListView>(R.id.accounts_list).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            setOnItemClickListener { parent, _, position, _ ->
                presenter.selectAccount(parent.getItemAtPosition(position) as MailboxProfile)
            }
        }
        // The refresh waits until the list exists, so showAccounts has a list to fill.
        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the destroyed view; a later showAccounts then does nothing
        // because of the null-safe run.
        list = null
    }

    override fun showAccounts(accounts: List<MailboxProfile>, currentLogin: String?) {
        list?.run {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_activated_1, accounts)
            // indexOfFirst yields -1 when no profile's login equals currentLogin, and that -1 is
            // what setItemChecked receives.
            setItemChecked(accounts.indexOfFirst { it.login == currentLogin }, true)
        }
    }

    override fun onAccountSelected(profile: MailboxProfile) {
        CommonDataManager.from(requireContext()).setCurrentAccount(profile)
        hideDrawer()
    }
}
