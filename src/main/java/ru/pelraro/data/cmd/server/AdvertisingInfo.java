package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The advertising id that requests report. The ad services that give it are not here: this keeps one
 * random id per install instead, made on first use.
 */
public final class AdvertisingInfo {

    private static final String PREFS = "advertising_info";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingInfo() {
    }

    public static synchronized String getAdvertisingId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
