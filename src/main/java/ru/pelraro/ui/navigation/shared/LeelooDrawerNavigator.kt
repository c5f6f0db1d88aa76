/*
 * Shows and hides a folders drawer fragment tagged "folders_drawer" in fragment_container, through
 * the fragment manager that the base navigator supplies.
 */
package ru.pelraro.ui.navigation.shared

import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.FoldersDrawer

class LeelooDrawerNavigator(fragmentActivity: FragmentActivity) : BaseDrawerNavigator(fragmentActivity) {

    override fun hideFoldersDrawer() {
        if (hasFoldersDrawer()) {
            findFoldersDrawer()?.hideDrawer()
        }
    }

    override fun hasFoldersDrawer(): Boolean {
        return findFoldersDrawer() != null
    }

    override fun showFoldersDrawer() {
        if (!hasFoldersDrawer()) {
            // Nothing happens when the manager is null. Adding to the back stack lets back press
            // remove the drawer, and commitAllowingStateLoss commits even after state is saved, so
            // the change may be lost on restore.
            getFragmentManager()?.beginTransaction()
                ?.addToBackStack("folders_drawer")
                ?.add(R.id.fragment_container, FoldersDrawer(), "folders_drawer")
                ?.commitAllowingStateLoss()
        }
    }

    private fun findFoldersDrawer(): FoldersDrawer? {
        // With no manager, the lookup gives null, so hasFoldersDrawer reports false and
        // hideFoldersDrawer does nothing.
        val manager = getFragmentManager() ?: return null
        return manager.findFragmentByTag("folders_drawer") as FoldersDrawer?
    }

    override fun getLayoutId(): Int {
        return R.layout.slide_stack_leeloo
    }

}
