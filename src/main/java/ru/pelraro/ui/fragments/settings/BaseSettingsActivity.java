package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.my.mail.R;

import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.ui.fragments.mailbox.SnackbarWrapper;

/**
 * Base of the settings screens; shows snackbars over its list and reads the application settings
 * that other screens follow.
 */
public class BaseSettingsActivity extends PreferenceActivity {

    /** The "open links in the browser" checkbox of the application settings. */
    public static boolean shouldOpenInBrowser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("open_in_browser",
                context.getResources().getBoolean(R.bool.open_links_in_browser));
    }

    public boolean show(SnackbarParams params) {
        return SnackbarWrapper.fromView(findViewById(android.R.id.content)).show(params);
    }
}
