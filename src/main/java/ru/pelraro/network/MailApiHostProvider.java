package ru.pelraro.network;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * The mail API's address, from the setting {@link #PREF_URL} (default shared preferences) or else
 * the system property of the same name; with neither, no request is made.
 */
public class MailApiHostProvider implements HostProvider {

    public static final String PREF_URL = "mail_api_url";
    private final Context context;

    public MailApiHostProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Uri.Builder getUrlBuilder() {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_URL, System.getProperty(PREF_URL));
        if (url == null) {
            throw new IllegalStateException("the mail API address is not set (" + PREF_URL + ")");
        }
        return Uri.parse(url).buildUpon();
    }
}
