/*
 * Describes one toolbar style entirely as values: color ints, sizes, visibilities, and drawable,
 * layout and menu resource ids, plus a navigation drawable and an icon set.
 * ThemeToolbarConfiguration builds its defaults on top of these getters. Most members are
 * abstract, and the rest return 0 or delegate.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.graphics.drawable.Drawable;

import ru.pelraro.ui.fragments.mailbox.NavigationDrawableResolver;

/**
 * Colors, sizes, icons, layouts and menus of a screen's toolbar and system bars.
 */
public interface ToolbarConfiguration {
	int getActionBarColor();

	int getStatusBarColor();

	int getNavigationBarColor();

	int getActionBarTextColor();

	int getIconTint(boolean isInverted);

	int getIconColor(boolean isInverted);

	/**
	 * This returns 0 unless an implementation overrides it, and the divider margin works the same
	 * way.
	 */
	default int getDefaultOffset() {
		return 0;
	}

	int getDefaultInset();

	int getDefaultMargin();

	int getMinToolbarHeight();

	default int getToolbarDividerMargin() {
		return 0;
	}

	int getMaxCustomViewWidth();

	int getToolbarPaddingTop();

	int getMenuViewsMarginRight();

	int getTabsDividerHeight();

	int getNavigationButtonMinWidth();

	int getShadowDrawableRes();

	int getSendIconRes();

	int getSendLaterIconRes();

	int getCancelIconRes();

	int getBackIconRes();

	int getOverflowIconRes();

	int getSearchIconRes();

	int getAttachIconRes();

	int getShareIconRes();

	int getSearchAutoCompleteLayout();

	int getSpinnerBackground();

	default int getSpinnerCustomViewLayout() {
		return getSpinnerLayout();
	}

	/**
	 * The spinner's custom view layout.
	 */
	default int getSpinnerLayout() {
		return getSpinnerCustomViewLayout();
	}

	int getAccountsSpinnerLayout();

	int getCalendarSpinnerLayout();

	int getAccountSpinnerDropdownLayout();

	int getFileBrowserSpinnerLayout();

	int getFileBrowserSpinnerHeaderLayout();

	/**
	 * ThemeToolbarConfiguration uses this as the default divider and search-shadow visibility.
	 */
	int getGoneVisibility();

	int getDefaultVisibility();

	/**
	 * The resolver is passed in on each call, so the drawable is worked out per call.
	 */
	Drawable getNavigationDrawable(NavigationDrawableResolver navigationDrawableResolver);

	MenuActionIcons getMenuActionIcons();

	/**
	 * From here on, each getter names the menu for one screen or mode.
	 */
	int getEditModeMailsMenu();

	int getEditModeThreadsMenu();

	int getSearchMenu();

	int getCalendarMenu();

	int getMailViewMenu();

	int getNewMailMenu();

	int getFoldersMenu();

	int getFiltersMenu();

	int getFilterViewMenu();

	int getNewFilterMenu();

	int getEditFilterMenu();

	int getGalleryImageMenu();

	int getGalleryUnknownMenu();

	int getFileBrowserMenu();

	int getBonusScreenMenu();

	int getPhotoMenu();
}
