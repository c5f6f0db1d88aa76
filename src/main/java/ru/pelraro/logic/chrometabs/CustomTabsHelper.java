/*
 * Picks the package that should open a link in a Custom Tab. A package qualifies when it can
 * handle the link's intent and also resolves the Custom Tabs connection service.
 * DefaultIntentFactory builds the browsable VIEW intent for a uri.
 */
package ru.pelraro.logic.chrometabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

/**
 * Finds the browser that can show a Custom Tab for a link: one of the link's handlers that also
 * offers the Custom Tabs service, the default handler first.
 */
public class CustomTabsHelper {

    public static String findCustomTabsPackage(Context context, Intent activityIntent) {
        PackageManager pm = context.getPackageManager();
        // With no default set, this can resolve to the system chooser. Its package is then checked
        // like any other.
        ResolveInfo defaultHandler = pm.resolveActivity(activityIntent, 0);
        if (defaultHandler != null && defaultHandler.activityInfo != null
                && supportsCustomTabs(pm, defaultHandler.activityInfo.packageName)) {
            return defaultHandler.activityInfo.packageName;
        }
        // If the default handler fails, every matching activity is tried in the order
        // PackageManager returns them, and the first that passes wins.
        List<ResolveInfo> handlers = pm.queryIntentActivities(activityIntent, 0);
        for (ResolveInfo info : handlers) {
            if (info.activityInfo != null && supportsCustomTabs(pm, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        // Callers get null when no handler offers the service, and must handle that case.
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage(packageName);
        // A package supports Custom Tabs exactly when it has a service for
        // ACTION_CUSTOM_TABS_CONNECTION.
        return pm.resolveService(serviceIntent, 0) != null;
    }

    public static class DefaultIntentFactory {

        private final Uri uri;

        private DefaultIntentFactory(Uri uri) {
            this.uri = uri;
        }

        public static DefaultIntentFactory getInstance(Uri uri) {
            return new DefaultIntentFactory(uri);
        }

        public Intent makeIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE limits matches to activities that declare they can be opened from
            // a link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            return intent;
        }
    }
}
