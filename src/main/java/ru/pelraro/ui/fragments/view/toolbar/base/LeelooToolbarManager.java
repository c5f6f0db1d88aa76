/*
 * Styles one androidx Toolbar and the window's system bars from a ThemeToolbarConfiguration. The
 * base class holds the Activity weakly and this class holds the Toolbar weakly, so each styling
 * call first checks they are still alive. If one is gone, the call logs a warning and does
 * nothing. applyToolbarStyle sets the toolbar's height, colors and title appearance, then colors
 * the navigation and status bars. Menu inflation and the view attach, change and detach callbacks
 * are empty here.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;

import com.my.mail.R;

import java.lang.ref.WeakReference;

import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.StatusBarUtils;

@LogConfig(logTag = "LeelooToolbarManager", logLevel = Level.V)
public class LeelooToolbarManager extends ToolbarManager {

	private final static Log LOG = Log.getLog(LeelooToolbarManager.class);

	/**
	 * A weak reference does not keep the toolbar alive; get() returns null once it has been
	 * collected.
	 */
	private final WeakReference<Toolbar> toolbarRef;

	public LeelooToolbarManager(Activity activity, ThemeToolbarConfiguration configuration, Toolbar relatedView) {
		super(activity, configuration);
		this.toolbarRef = new WeakReference<>(relatedView);
	}

	@Override
	public void inflateMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	public void applyToolbarStyle() {
		Activity activity = getActivity();
		if (activity == null) {
			LOG.w("Activity is null Object");
			return;
		}

		Toolbar toolbar = toolbarRef.get();
		if (toolbar == null) {
			LOG.w("Toolbar is null Object");
			return;
		}
		// getLayoutParams is null until the toolbar has been added to a parent, so the toolbar
		// must already be in a layout here.
		ViewGroup.LayoutParams params = toolbar.getLayoutParams();
		params.height = configuration.getMinToolbarHeight();
		toolbar.setLayoutParams(params);
		toolbar.setTitleTextColor(configuration.getActionBarTextColor());
		toolbar.setBackgroundColor(configuration.getActionBarColor());

		// Only a navigation icon that is already set gets tinted; an icon set after this call is
		// not tinted.
		Drawable navigationIcon = toolbar.getNavigationIcon();
		if (navigationIcon != null) {
			navigationIcon.setTint(configuration.getIconColor(false));
		}
		// StatusBarUtils is also told whether the Activity is in dark theme.
		applyNavigationBarStyle(activity);
		StatusBarUtils.setStatusBarColor(activity,
				configuration.getStatusBarColor(), DarkThemeUtils.isDarkTheme((Context) activity));
		applyTitleAppearance(activity, toolbar, R.style.ToolbarFontTextAppearance);
	}

	@Override
	public void onViewAttached(View view) {

	}

	@Override
	public void onViewChanged(View view, int firstVisibleItem) {

	}

	@Override
	public void applyToolbarPadding() {
		Toolbar toolbar = toolbarRef.get();
		if (toolbar == null) {
			LOG.w("Toolbar  is null Object");
			return;
		}

		// Only the top padding comes from the configuration; left, right and bottom are forced to
		// zero, which overwrites any padding from the layout.
		toolbar.setPadding(0, configuration.getToolbarPaddingTop(), 0, 0);
	}

	@Override
	public int getDefaultColor() {
		return Color.WHITE;
	}

	@Override
	public void applyCustomViewMargins(View view) {
		if (view != null) {
			// The cast needs the view to be a direct child of a Toolbar, or it throws
			// ClassCastException. Left, top and bottom margins are kept and only the right margin
			// is replaced.
			Toolbar.LayoutParams menuViewsContainerLayoutParams = (Toolbar.LayoutParams) view.getLayoutParams();
			int parentRightMargin = configuration.getMenuViewsMarginRight();

			menuViewsContainerLayoutParams.setMargins(menuViewsContainerLayoutParams.leftMargin, menuViewsContainerLayoutParams.topMargin,
					parentRightMargin, menuViewsContainerLayoutParams.bottomMargin);
			view.setLayoutParams(menuViewsContainerLayoutParams);
		}
	}

	@Override
	public void applyNavigationBarStyle(Activity activity) {
		NavigationBarUtils.setNavigationBarColor(activity, configuration.getNavigationBarColor());
	}

	@Override
	public void onViewDetached(View view) {

	}
}
