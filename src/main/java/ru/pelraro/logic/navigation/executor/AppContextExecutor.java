/*
 * Runs navigation results that need no activity; showMessage shows a long toast on the application
 * context.
 */
package ru.pelraro.logic.navigation.executor;

import android.content.Context;
import android.widget.Toast;

/**
 * Carries out navigation results that need only the application context.
 */
public class AppContextExecutor {

    private final Context context;

    public AppContextExecutor(Context context) {
        // Any context, including an activity, may be passed; only its application context is kept.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
