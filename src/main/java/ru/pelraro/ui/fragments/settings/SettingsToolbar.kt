/*
 * Sets up the settings toolbar inside an already inflated view. It finds the toolbar and its
 * shadow by id, sets the title, and takes the navigation icon from a title toolbar manager built
 * over both views.
 */
package ru.pelraro.ui.fragments.settings

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator

object SettingsToolbar {


    fun initToolbar(activity: FragmentActivity, rootView: View, titleRes: Int) {
        val shadow = rootView.findViewById<View>(R.id.action_bar_shadow)
        val toolbar = rootView.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setTitle(titleRes)
        val toolbarManager = ToolbarConfigurator().createTitleToolbarManagerWithView(activity, toolbar, shadow)
        val toolbarConfiguration = toolbarManager.configuration
        toolbar.setNavigationIcon(toolbarConfiguration.navigationIcon)
        // Tapping the navigation icon acts like the system Back button for the host activity.
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }
}
