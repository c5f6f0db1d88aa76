/*
 * Colors the window's navigation bar and sets the matching icon style, on Android O and newer
 * only; on older versions the method does nothing.
 */
package ru.pelraro.ui.fragments.view.toolbar.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

public class NavigationBarUtils {

	public static void setNavigationBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Window window = activity.getWindow();
			window.clearFlags(FLAG_TRANSLUCENT_STATUS);
			window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			final View decor = activity.getWindow().getDecorView();
			// The current flags are read first and only the light-navigation-bar bit is changed,
			// so other system UI flags stay as they were.
			int visibility = decor.getSystemUiVisibility();
			window.setNavigationBarColor(color);

			// Dark navigation bar icons on a light background, light icons otherwise
			if (ColorUtils.calculateLuminance(color) > 0.4f) {
				// White, with luminance 1.0, takes this branch; black, with luminance 0, takes the
				// else branch and clears the bit.
				visibility |= SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			} else {
				visibility &= ~SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			}
			activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
		}
	}
}
