/*
 * Sets up toolbars and system bars for different screens. Each method builds a theme configuration
 * from a creator class, asks ToolbarManagerFactory for a manager for the given toolbar, and then
 * styles through that manager. A new configuration and factory are made on every call, and nothing
 * is kept between calls. configureNavigationToolbar only colors the navigation and status bars;
 * every other method applies the full toolbar style. The create methods return the manager for
 * later use, while the configure methods discard it.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import androidx.appcompat.widget.Toolbar;

import ru.pelraro.ui.CustomToolbar;
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.utils.StatusBarUtils;

public class ToolbarConfigurator {

	public ToolbarManager createToolbarManager(Activity activity, Toolbar toolbar) {
		ThemeToolbarConfiguration themeToolbarConfiguration = new ThemeConfigToolbarConfigurationCreator(activity).create();
		ToolbarManagerFactory managerFactory = new ToolbarManagerFactory();
		ToolbarManager manager = managerFactory.create(activity, themeToolbarConfiguration, toolbar);
		manager.applyToolbarStyle();
		return manager;
	}

	public ToolbarManager createTitleToolbarManager(Activity activity, ToolbarWithTitleView titleToolbar) {
		// Passes no search view, so nothing is hidden.
		return createTitleToolbarManagerWithView(activity, titleToolbar, null);
	}

	public ToolbarManager createTitleToolbarManagerWithView(Activity activity, ToolbarWithTitleView titleToolbar, View searchView) {
		ThemeToolbarConfiguration themeToolbarConfiguration = new ThemeConfigToolbarConfigurationCreator(activity).create();
		ToolbarManagerFactory managerFactory = new ToolbarManagerFactory();
		ToolbarManager manager = managerFactory.create(activity, themeToolbarConfiguration, titleToolbar);
		manager.applyToolbarStyle();
		// A search view, when given, is hidden after styling, using the configuration's gone
		// value.
		if (searchView != null) {
			searchView.setVisibility(themeToolbarConfiguration.getGoneVisibility());
		}
		return manager;
	}

	public void configureAttachmentGalleryToolbar(Activity activity, boolean isDarkTheme, ToolbarWithTitleView titleToolbar, View del) {
		// This creator also takes the dark-theme flag; the other methods build their configuration
		// from the Activity alone.
		ThemeToolbarConfiguration themeToolbarConfiguration = new AttachmentGalleryToolbarConfigCreator(activity, isDarkTheme).create();
		ToolbarManagerFactory managerFactory = new ToolbarManagerFactory();
		ToolbarManager manager = managerFactory.create(activity, themeToolbarConfiguration, titleToolbar);
		manager.applyToolbarStyle();
		final Window window = activity.getWindow();
		// The existing flags are kept and the three layout flags are added to them.
		int visibility = window.getDecorView().getSystemUiVisibility();
		// Lay the content out behind the system bars
		visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
		if (del != null) {
			del.setVisibility(themeToolbarConfiguration.getGoneVisibility());
		}

		// isDarkTheme is passed as the isInverted flag, so a dark theme selects the inverted tint
		// and icon color.
		titleToolbar.setIconTint(themeToolbarConfiguration.getIconTint(isDarkTheme));
		titleToolbar.setIconColor(themeToolbarConfiguration.getIconColor(isDarkTheme));
	}

	public void configureNavigationToolbar(Activity activity, ToolbarWithTitleView titleToolbar) {
		ThemeToolbarConfiguration themeToolbarConfiguration = new ThemeConfigToolbarConfigurationCreator(activity).create();
		ToolbarManagerFactory managerFactory = new ToolbarManagerFactory();
		ToolbarManager manager = managerFactory.create(activity, themeToolbarConfiguration, titleToolbar);
		// applyToolbarStyle is not called here, so the toolbar keeps its current size and colors;
		// only the navigation bar and then the status bar are colored.
		manager.applyNavigationBarStyle(activity);

		StatusBarUtils.setStatusBarColor(activity, themeToolbarConfiguration.getStatusBarColor(), DarkThemeUtils.isDarkTheme((Context) activity));
	}

	public void configureAboutToolbar(Activity activity, CustomToolbar toolbar) {
		ThemeToolbarConfiguration themeToolbarConfiguration = new AboutScreenToolbarConfigCreator(activity).create();
		ToolbarManagerFactory managerFactory = new ToolbarManagerFactory();
		ToolbarManager manager = managerFactory.create(activity, themeToolbarConfiguration, toolbar);
		// The manager is not returned, so callers cannot apply padding or margins through it
		// later.
		manager.applyToolbarStyle();
	}


}
