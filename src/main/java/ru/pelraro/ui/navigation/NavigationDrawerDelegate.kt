/*
 * Looks up the accounts and folders drawer fragments by fixed tags in the activity's support
 * fragment manager. The has-checks only report whether a lookup finds a fragment, so they follow
 * whatever is attached under those tags at call time.
 */
package ru.pelraro.ui.navigation

import androidx.fragment.app.FragmentActivity
import ru.pelraro.ui.fragments.mailbox.AccountsDrawer
import ru.pelraro.ui.fragments.mailbox.FoldersDrawer

/**
 * Delegate for accessing drawer fragments.
 */
class NavigationDrawerDelegate(private val activity: FragmentActivity) : DrawerDelegate {

    override fun hasAccountDrawer(): Boolean {
        return findAccountDrawer() != null
    }

    override fun hasFoldersDrawer(): Boolean {
        return findFoldersDrawer() != null
    }

    fun findAccountDrawer(): AccountsDrawer? {
        // The nullable cast yields null when no fragment carries the tag, but a fragment of
        // another type under the same tag would throw ClassCastException.
        return activity.supportFragmentManager.findFragmentByTag(
                "account_drawer"
        ) as AccountsDrawer?
    }

    fun findFoldersDrawer(): FoldersDrawer? {
        return activity.supportFragmentManager.findFragmentByTag(
                "folders_drawer"
        ) as FoldersDrawer?
    }
}
