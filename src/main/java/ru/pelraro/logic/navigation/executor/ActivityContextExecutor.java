package ru.pelraro.logic.navigation.executor;

import android.app.Activity;
import android.widget.Toast;

/**
 * Carries out navigation results on an activity.
 */
public class ActivityContextExecutor {

    private final Activity activity;

    public ActivityContextExecutor(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
