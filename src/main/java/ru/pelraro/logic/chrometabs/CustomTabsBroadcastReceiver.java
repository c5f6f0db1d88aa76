/*
 * Handles the three broadcast actions fired from the Custom Tab's share button and menu: share
 * through a chooser, open the page in another app through a chooser, or copy it to the clipboard
 * with a toast, each followed by an analytics event. The page URL arrives as the intent data
 * filled in by the tab; when it is absent, or the action matches none of the three constants,
 * nothing happens.
 */
package ru.pelraro.logic.chrometabs;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;

public class CustomTabsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        // Each branch requires a URL, so a broadcast without data is ignored.
        if (url != null && intent.getAction().equals(ACTION_SHARE)) {
            shareLink(context, url);
        } else if (url != null && intent.getAction().equals(ACTION_OPEN)) {
            openInExternalApp(context, url);
        } else if (url != null && intent.getAction().equals(ACTION_COPY)) {
            copyLink(context, context.getString(R.string.action_copy_link), url);
        }
    }

    private void shareLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent = Intent.createChooser(intent, "Share");
        // A receiver context has no activity task, so NEW_TASK is needed; it is set on the chooser
        // wrapper because that is the intent actually started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        MailAppDependencies.analytics(context).browserScreenActionShare();
    }

    private void openInExternalApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser title is the same localized string as the tab's open-in menu item.
        intent = Intent.createChooser(intent, context.getString(R.string.action_open_in));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        MailAppDependencies.analytics(context).browserScreenActionOpenIn();
    }

    private void copyLink(Context context, String label, String url) {
        // Stores the URL as plain text labelled with the localized copy-link string.
        ClipData clip = new ClipData(label, new String[]{"text/plain"}, new ClipData.Item(url));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);

        showCopiedToast(context);
        MailAppDependencies.analytics(context).browserScreenActionCopyLink();
    }

    private void showCopiedToast(Context context) {
        Toast.makeText(context, R.string.copied_to_clipboard_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Package-private so CustomTab builds its PendingIntents with the same strings; any mismatch
     * would make onReceive ignore the broadcast.
     */
    static final String ACTION_SHARE = "ru.pelraro.logic.chrometabs.customtabsbroadcastreceiver.action_share";
    static final String ACTION_COPY = "ru.pelraro.logic.chrometabs.customtabsbroadcastreceiver.action_copy";
    static final String ACTION_OPEN = "ru.pelraro.logic.chrometabs.customtabsbroadcastreceiver.action_open";
}
