package ru.pelraro.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether mail lists are read and written through the reference table (the "reference table"
 * setting, off unless set).
 */
public class ReferenceTableStateKeeper {
    static final String PREF_ACTIVE = "reference_table_active";

    private final Context context;

    private ReferenceTableStateKeeper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ReferenceTableStateKeeper getInstance(Context context) {
        return new ReferenceTableStateKeeper(context);
    }

    public boolean isActive() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ACTIVE, false);
    }

    public ReferenceRepoFactory getRepoFactory() {
        return new ReferenceRepoFactory(isActive());
    }
}
