package ru.pelraro.logic.navigation.executor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Carries out navigation results on an activity.
 */
public class ActivityContextExecutor {

    private final Activity activity;
    private final Bundle extras = new Bundle();

    public ActivityContextExecutor(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** What the opened screen is given, e.g. the account's login under "account_login". */
    public Bundle getExtras() {
        return extras;
    }

    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
