package ru.pelraro.ui.fragments.settings;

import android.preference.PreferenceActivity;

import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.ui.fragments.mailbox.SnackbarWrapper;

/**
 * Base of the preference-list settings screens; shows snackbars over its list.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity {

    public boolean show(SnackbarParams params) {
        return SnackbarWrapper.fromView(findViewById(android.R.id.content)).show(params);
    }
}
