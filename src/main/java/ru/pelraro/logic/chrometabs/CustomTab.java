/*
 * Opens a URL either in a Custom Tab styled from the current theme or in an external browser,
 * chosen per call by a settings check that forceCustomTab overrides. Instances are built with
 * create, optionally given launch flags and the force option, then open is called; the flags apply
 * to whichever intent is launched. The tab gets a share button plus copy-link and open-in menu
 * items, each a broadcast PendingIntent handled by CustomTabsBroadcastReceiver. When no Custom
 * Tabs provider is found it falls back to the browser path, and when nothing can handle the link
 * it shows an error through an activity or application executor depending on the context type.
 */
package ru.pelraro.logic.chrometabs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;

import com.my.mail.R;

import ru.pelraro.logic.navigation.executor.ActivityContextExecutor;
import ru.pelraro.logic.navigation.executor.AppContextExecutor;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.toolbar.base.ThemeConfigToolbarConfigurationCreator;
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.safeutils.PackageManagerUtil;

@LogConfig(logTag = "CustomTab")
public class CustomTab {

    private static final Log logger = Log.getLog(CustomTab.class);

    private final String url;
    /**
     * Extra Intent flags added to both the Custom Tab intent and the browser intent; zero adds
     * none.
     */
    private int intentFlags = 0;
    /**
     * Set only by forceCustomTab and never cleared, so once forced the settings preference is
     * ignored for every later open on this instance.
     */
    private boolean customTabOnly;

    /**
     * Assigned at the start of openCustomTab and read by createShareIcon, so the icon helper works
     * only after that assignment.
     */
    private ThemeToolbarConfiguration toolbarConfiguration;

    /**
     * Receives the caller's context and the parsed URI when no Custom Tabs provider exists.
     */
    public interface CustomTabFallback {
        void onFallback(Context context, Uri uri);
    }

    private CustomTab(String url) {
        this.url = url;
    }

    public static CustomTab create(String url) {
        return new CustomTab(url);
    }

    public CustomTab setIntentFlags(int intentFlags) {
        this.intentFlags = intentFlags;
        return this;
    }

    public CustomTab forceCustomTab() {
        customTabOnly = true;
        return this;
    }

    /**
     * The browser is used only when the settings ask for it and the tab was not forced; Uri.parse
     * does not validate, so a malformed url still reaches the launch code.
     */
    public void open(Context context) {
        if (BaseSettingsActivity.shouldOpenInBrowser(context) && !customTabOnly) {
            logger.d("Open link in Browser: " + url);
            openInBrowser(context, Uri.parse(url));
        } else {
            logger.d("Open link in CustomTab: " + url);
            openCustomTab(context);
        }
    }

    private void openCustomTab(Context context) {
        // Recreated on each open so the toolbar color, close icon and share icon follow the theme
        // at call time.
        toolbarConfiguration = new ThemeConfigToolbarConfigurationCreator(context).create();

        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(toolbarConfiguration.getToolbarColor());

        final String shareTitle = context.getString(R.string.share_title);

        // The three PendingIntents share request code 0 but differ by action, so they do not
        // replace one another.
        intentBuilder.setActionButton(createShareIcon(context), shareTitle,
                createActionPendingIntent(context, CustomTabsBroadcastReceiver.ACTION_SHARE));

        intentBuilder.addMenuItem(context.getString(R.string.action_copy_link),
                createActionPendingIntent(context, CustomTabsBroadcastReceiver.ACTION_COPY));

        intentBuilder.addMenuItem(context.getString(R.string.action_open_in),
                createActionPendingIntent(context, CustomTabsBroadcastReceiver.ACTION_OPEN));

        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(),
                toolbarConfiguration.getCloseButtonIcon()));

        intentBuilder.setStartAnimations(context, R.anim.activity_open_in, R.anim.activity_exit_in);
        intentBuilder.setExitAnimations(context, R.anim.activity_open_out, R.anim.activity_exit_out);

        // The fallback sends the link down the browser path when no Custom Tabs provider is found.
        launchCustomTab(context, intentBuilder.build(), Uri.parse(url), new CustomTabFallback() {
            @Override
            public void onFallback(Context context, Uri uri) {
                openInBrowser(context, uri);
            }
        });
    }

    private Bitmap createShareIcon(Context context) {
        // Draws the theme's share drawable into a square ARGB bitmap of the dimension's pixel
        // size, because the action button takes a Bitmap; the state set selects the drawable's
        // focused and enabled look.
        int smSize = context.getResources().getDimensionPixelSize(R.dimen.ic_action_share_size);
        Bitmap returnedBitmap = Bitmap.createBitmap(smSize, smSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable sign = context.getDrawable(toolbarConfiguration.getShareIcon());
        sign.setState(new int[]{android.R.attr.state_window_focused, android.R.attr.state_enabled});
        sign.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        sign.draw(canvas);

        return returnedBitmap;
    }

    private PendingIntent createActionPendingIntent(Context context, String action) {
        // The explicit component and package target only this app's receiver.
        Intent intent = new Intent(context.getApplicationContext(), CustomTabsBroadcastReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());

        // The tab fills in the page's URL as the intent data, so the intent must stay mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, flags);
    }

    private void launchCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri,
                                 CustomTabFallback fallback) {
        // Resolves an installed package that can serve Custom Tabs for a generic view intent of
        // the URI; null means none.
        final String packageName = CustomTabsHelper.findCustomTabsPackage(context,
                CustomTabsHelper.DefaultIntentFactory.getInstance(uri).makeIntent());

        if (packageName == null) {
            // Without a fallback, a missing provider opens nothing and logs nothing.
            if (fallback == null) {
                return;
            }

            fallback.onFallback(context, uri);
            return;
        }

        // Restricts the launch to the resolved provider package.
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.intent.addFlags(intentFlags);

        try {
            customTabsIntent.launchUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            logger.e("No apps can be found to open this url", e);
            // The message is shown only when the URI has a scheme, which is formatted into the
            // text, e.g. a "tel" link names tel; a schemeless URI only gets the log line.
            String scheme = uri.getScheme();
            if (scheme != null) {
                String noAppText = String.format(context.getString(R.string.no_app_to_open_link), scheme);
                if (context instanceof Activity) {
                    new ActivityContextExecutor((Activity) context).showMessage(noAppText);
                } else {
                    new AppContextExecutor(context).showMessage(noAppText);
                }
            }
        }
    }

    private void openInBrowser(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(intentFlags);

        final PackageManagerUtil packageManagerUtil = PackageManagerUtil.from(context);
        // A null component means nothing resolved the view intent, so the error is shown without
        // trying to start it.
        final ComponentName componentName = packageManagerUtil.resolveActivity(intent).withDefault(null).perform();

        if (componentName == null) {
            showNoBrowserError(context);
        } else {
            try {
                context.startActivity(intent);
            } catch (Throwable e) {
                showNoBrowserError(context);
                logger.e("Failed open in browser", e);
            }
        }
    }

    /**
     * Uses the activity executor when the context is an Activity, otherwise the
     * application-context one.
     */
    private void showNoBrowserError(Context context) {
        String noBrowserText = context.getString(R.string.no_browser_to_open_link);
        if (context instanceof Activity) {
            new ActivityContextExecutor((Activity) context).showMessage(noBrowserText);
        } else {
            new AppContextExecutor(context).showMessage(noBrowserText);
        }
    }
}
