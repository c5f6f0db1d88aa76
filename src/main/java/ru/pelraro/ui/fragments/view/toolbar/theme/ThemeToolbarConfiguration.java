/*
 * Adds theme switching and a few extra colors to ToolbarConfiguration. Most of its own getters are
 * defaults that delegate to base getters, so an implementation mostly supplies the base values,
 * setThemeEnabled, and the secondary and search colors.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme;

import android.view.View;

import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfiguration;

/**
 * A toolbar configuration whose colors may follow a theme shown behind the toolbar.
 */
public interface ThemeToolbarConfiguration extends ToolbarConfiguration, ThemeableConfiguration {

	void setThemeEnabled(boolean enable);

	int getSecondaryTextColor();

	int getSearchIconColor();

	int getSearchToolbarIconColor();

	default int getDividerVisibility() {
		return getDefaultVisibility();
	}

	/**
	 * Unless overridden, this chains through getDividerVisibility to getDefaultVisibility.
	 */
	default int getSearchShadowVisibility() {
		return getDividerVisibility();
	}

	default int getPhotoViewMenu() {
		return getPhotoMenu();
	}

	default int getToolbarHeight() {
		return getMinToolbarHeight();
	}

	/**
	 * The navigation (up) icon resource.
	 */
	default int getNavigationIcon() {
		return getBackIconRes();
	}

	default int getToolbarColor() {
		return getActionBarColor();
	}

	default int getCloseButtonIcon() {
		return getCancelIconRes();
	}

	default int getShareIcon() {
		return getShareIconRes();
	}

	default int getDefaultTextColor() {
		return getActionBarTextColor();
	}

	@Override
	default int getDefaultAccentColor() {
		// The theme accent and the spinner icon both use the non-inverted icon color.
		return getIconColor(false);
	}

	@Override
	default int getDefaultSpinnerIconColor() {
		return getIconColor(false);
	}

	@Override
	default int getDefaultSearchIconColor() {
		return getSearchIconColor();
	}

	@Override
	default void setThemeOn(boolean isOn) {
		// setThemeOn from ThemeableConfiguration only forwards the call, so implementations write
		// just setThemeEnabled.
		setThemeEnabled(isOn);
	}
}
