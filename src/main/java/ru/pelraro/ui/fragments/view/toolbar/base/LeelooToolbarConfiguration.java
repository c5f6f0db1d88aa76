/*
 * Supplies one fixed set of toolbar look values: colors, icon and layout resource ids, pixel
 * sizes, visibility constants and menu resource ids. Colors and dimensions are looked up through
 * the held Context on each call, so they follow that Context's current resources and
 * configuration. Every other getter returns a constant resource id or literal. Callers read these
 * values when styling toolbars, menus and the system bars.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.my.mail.R;

import ru.pelraro.ui.fragments.mailbox.NavigationDrawableResolver;
import ru.pelraro.utils.SdkUtils;

public class LeelooToolbarConfiguration implements ToolbarConfiguration {
	/**
	 * Used only to look up colors and dimensions; nothing is cached, so each getter call reads the
	 * resources again.
	 */
	private final Context context;

	public LeelooToolbarConfiguration(Context context) {
		this.context = context;
	}

	@Override
	public int getActionBarColor() {
		return ContextCompat.getColor(context, R.color.leeloo_action_bar);
	}

	@Override
	public int getStatusBarColor() {
		// When SdkUtils.isAtLeastMarshmallow() is true the marshmallow status bar color is used,
		// otherwise the plain one.
		return ContextCompat.getColor(context, SdkUtils.isAtLeastMarshmallow() ? R.color.leeloo_status_bar_marshmallow : R.color.leeloo_status_bar);
	}

	@Override
	public int getNavigationBarColor() {
		// The navigation bar color has no version branch and uses the same resource on every
		// platform version.
		return ContextCompat.getColor(context, R.color.leeloo_navigation_bar_marshmallow);
	}

	/**
	 * Offset, inset and margin defaults are all zero for this configuration.
	 */
	@Override
	public int getDefaultOffset() {
		return 0;
	}

	@Override
	public int getDefaultInset() {
		return 0;
	}

	@Override
	public int getDefaultMargin() {
		return 0;
	}

	@Override
	public int getShadowDrawableRes() {
		return R.drawable.shadow_ab;
	}

	@Override
	public int getSendIconRes() {
		return R.drawable.ic_dark_action_send;
	}

	@Override
	public int getSendLaterIconRes() {
		return R.drawable.ic_dark_action_send_later;
	}

	@Override
	public int getCancelIconRes() {
		return R.drawable.ic_dark_action_cancel;
	}

	@Override
	public int getBackIconRes() {
		return R.drawable.ic_dark_action_back;
	}

	@Override
	public int getOverflowIconRes() {
		return R.drawable.ic_dark_action_overflow;
	}

	@Override
	public int getSearchIconRes() {
		return R.drawable.ic_dark_action_search;
	}

	@Override
	public int getAttachIconRes() {
		return R.drawable.ic_dark_write_action_attach;
	}

	@Override
	public int getShareIconRes() {
		return R.drawable.ic_dark_action_share;
	}

	@Override
	public int getIconTint(boolean isInverted) {
		// When isInverted is true this returns icon_tint, otherwise the action bar accent color;
		// getIconColor uses the same mapping, so both give equal values for the same flag.
		return ContextCompat.getColor(context, isInverted ? R.color.icon_tint : R.color.action_bar_accent);
	}

	@Override
	public int getSearchAutoCompleteLayout() {
		return R.layout.leeloo_search_auto_complete_view;
	}

	@Override
	public int getSpinnerBackground() {
		return R.drawable.dark_spinner_bg;
	}

	@Override
	public int getSpinnerCustomViewLayout() {
		return R.layout.leeloo_toolbar_spinner_custom_view;
	}

	@Override
	public int getIconColor(boolean isInverted) {
		return ContextCompat.getColor(context, isInverted ? R.color.icon_tint : R.color.action_bar_accent);
	}

	@Override
	public int getActionBarTextColor() {
		return ContextCompat.getColor(context, R.color.leeloo_action_bar_text);
	}

	@Override
	public int getAccountsSpinnerLayout() {
		return R.layout.leeloo_toolbar_accounts_spinner_view;
	}

	@Override
	public int getCalendarSpinnerLayout() {
		return R.layout.leeloo_toolbar_calendar_spinner_view;
	}

	@Override
	public int getMinToolbarHeight() {
		// getDimensionPixelSize converts the dimension to whole pixels for the current display
		// density, so the result differs between devices.
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_toolbar_min_height);
	}

	@Override
	public int getToolbarDividerMargin() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_toolbar_divider_margin);
	}

	@Override
	public int getAccountSpinnerDropdownLayout() {
		return R.layout.leeloo_account_spinner_dropdown;
	}

	@Override
	public int getMaxCustomViewWidth() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_max_toolbar_custom_view_width);
	}

	@Override
	public int getFileBrowserSpinnerLayout() {
		return R.layout.leeloo_file_browser_spinner_view;
	}

	@Override
	public int getFileBrowserSpinnerHeaderLayout() {
		return R.layout.leeloo_file_browser_spinner_header_item;
	}

	@Override
	public int getToolbarPaddingTop() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_design_toolbar_padding_top);
	}

	@Override
	public int getMenuViewsMarginRight() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_thread_toolbar_menu_views_margin_right);
	}

	@Override
	public int getTabsDividerHeight() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_toolbar_tabs_divider_height);
	}

	@Override
	public int getNavigationButtonMinWidth() {
		return context.getResources().getDimensionPixelSize(R.dimen.leeloo_navigation_button_minimum_width);
	}

	@Override
	public int getGoneVisibility() {
		// View.GONE removes a view from layout rather than only hiding it.
		return View.GONE;
	}

	@Override
	public int getDefaultVisibility() {
		return View.VISIBLE;
	}

	@Override
	public Drawable getNavigationDrawable(NavigationDrawableResolver navigationDrawableResolver) {
		// Ignores the resolver and returns no drawable, so callers using this configuration must
		// handle a null navigation drawable.
		return null;
	}

	@Override
	public MenuActionIcons getMenuActionIcons() {
		// A new LeelooMenuActionIcons is built on every call, so two calls never return the same
		// object.
		return new LeelooMenuActionIcons();
	}

	@Override
	public int getEditModeMailsMenu() {
		// From here to the end, each getter maps one screen or mode to a menu resource id for a
		// MenuInflater to inflate.
		return R.menu.leeloo_mails_edit_mode;
	}

	@Override
	public int getEditModeThreadsMenu() {
		return R.menu.leeloo_threads_edit_mode;
	}

	@Override
	public int getSearchMenu() {
		return R.menu.leeloo_mails_search;
	}

	@Override
	public int getCalendarMenu() {
		return R.menu.calendar;
	}

	@Override
	public int getMailViewMenu() {
		return R.menu.leeloo_mailview_actions;
	}

	@Override
	public int getNewMailMenu() {
		return R.menu.leeloo_newmail;
	}

	@Override
	public int getFoldersMenu() {
		return R.menu.leeloo_folders;
	}

	@Override
	public int getFiltersMenu() {
		return R.menu.leeloo_filters;
	}

	@Override
	public int getFilterViewMenu() {
		return R.menu.leeloo_filter_view;
	}

	@Override
	public int getNewFilterMenu() {
		return R.menu.leeloo_filter_new;
	}

	@Override
	public int getEditFilterMenu() {
		return R.menu.leeloo_filter_edit;
	}

	@Override
	public int getGalleryImageMenu() {
		return R.menu.leeloo_attachments_gallery_image;
	}

	@Override
	public int getGalleryUnknownMenu() {
		return R.menu.leeloo_attachments_gallery_unknow;
	}

	@Override
	public int getFileBrowserMenu() {
		// The file browser's spinner layouts come from getFileBrowserSpinnerLayout and
		// getFileBrowserSpinnerHeaderLayout.
		return R.menu.leeloo_file_browser;
	}

	@Override
	public int getBonusScreenMenu() {
		return R.menu.leeloo_bonus_screen;
	}

	@Override
	public int getPhotoMenu() {
		return R.menu.leeloo_fines_photo_menu;
	}
}
