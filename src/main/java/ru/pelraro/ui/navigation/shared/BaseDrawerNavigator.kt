package ru.pelraro.ui.navigation.shared

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.AccountsDrawer

/**
 * Shows and hides a screen's drawers in its activity's fragments; the activity's layout comes
 * from the navigator.
 */
abstract class BaseDrawerNavigator(private val fragmentActivity: FragmentActivity) {

    abstract fun showFoldersDrawer()

    abstract fun hideFoldersDrawer()

    abstract fun hasFoldersDrawer(): Boolean

    abstract fun getLayoutId(): Int

    /** Null once the activity is destroyed. */
    open fun getFragmentManager(): FragmentManager? =
        if (fragmentActivity.isDestroyed) null else fragmentActivity.supportFragmentManager

    /** Shows the accounts drawer over the screen, unless it is there already. */
    fun showAccountDrawer() {
        val manager = getFragmentManager() ?: return
        if (manager.findFragmentByTag("account_drawer") == null) {
            manager.beginTransaction().addToBackStack("account_drawer")
                .add(R.id.fragment_container, AccountsDrawer(), "account_drawer").commitAllowingStateLoss()
        }
    }
}
