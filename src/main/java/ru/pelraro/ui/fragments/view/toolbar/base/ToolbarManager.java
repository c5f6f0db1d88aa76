/*
 * Abstract base for objects that style a toolbar and its window from a ThemeToolbarConfiguration.
 * It holds the Activity only through a weak reference and shares the configuration with subclasses
 * through a package-private field. Subclasses implement the styling and view lifecycle hooks,
 * while the font and title appearance helpers are shared here.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration;
import ru.pelraro.uikit.utils.TypeFaceUtil;
import ru.pelraro.uikit.view.FontTextView;
import ru.pelraro.uikit.view.Fonts;

public abstract class ToolbarManager {

	/**
	 * getActivity returns null once the Activity has been collected, so subclasses must check its
	 * result before use.
	 */
	private final WeakReference<Activity> activityRef;

	/**
	 * Package-private and final, so subclasses in this package read it directly and it cannot be
	 * replaced after construction.
	 */
	final ThemeToolbarConfiguration configuration;

	public ToolbarManager(Activity activity, ThemeToolbarConfiguration configuration) {
		this.activityRef = new WeakReference<>(activity);
		this.configuration = configuration;
	}

	public abstract void applyToolbarStyle();

	public abstract void applyToolbarPadding();

	public abstract void applyCustomViewMargins(View view);

	public abstract void applyNavigationBarStyle(Activity activity);

	public abstract void inflateMenu(Menu menu, MenuInflater menuInflater);

	public abstract void onViewAttached(View view);

	public abstract void onViewChanged(View listView, int firstVisibleItem);

	public abstract int getDefaultColor();

	public abstract void onViewDetached(View listView);

	public void applyFont(Context context, ToolbarWithTitleView toolbarView, Fonts font) {
		// The file name from FontTextView gets the fonts/ prefix to form the path passed to
		// TypeFaceUtil.
		Typeface typeface = TypeFaceUtil.getTypeface(context, "fonts/" + FontTextView.getFontFileName(font));
		toolbarView.setTitleTypeface(typeface);
	}

	public void applyTitleAppearance(Context context, Toolbar toolbar, int resId) {
		toolbar.setTitleTextAppearance(context, resId);
	}

	public ThemeToolbarConfiguration getConfiguration() {
		return configuration;
	}

	protected Activity getActivity() {
		return activityRef.get();
	}
}
