package ru.pelraro.ui.navigation.shared

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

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
}
