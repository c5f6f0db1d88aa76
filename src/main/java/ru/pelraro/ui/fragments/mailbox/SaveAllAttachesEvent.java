/*
 * Reports the result of saving a set of mail attachments once the base save event has finished
 * copying them. On success it chooses one of two localized messages, depending on whether the
 * destination is a content URI or a plain path, and shows it through the app reporter. The map of
 * saved files is not consulted.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.my.mail.R;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.utils.UriUtils;

public class SaveAllAttachesEvent<T extends AbstractAccessFragment> extends AbstractSaveAttachesEvent<T> {

    private static final long serialVersionUID = -5454682494355732133L;

    public SaveAllAttachesEvent(T callbackHolder, Collection<AttachInformation> attachItems, String id, String folderId, Uri folderUri) {
        super(callbackHolder, attachItems, id, folderId, folderUri);
    }

    @Override
    public void onSuccessComplete(T callbackHolder, Uri copiedTo, Map<String, File> attachFiles) {
        Context context = callbackHolder.getContext();
        // With no context there are no resources to build the message from, so nothing is shown at
        // all.
        if (context != null) {
            // A content URI's path is not a filesystem location, so a fixed downloads message is
            // used instead of naming the destination.
            if (UriUtils.isContentUri(copiedTo)) {
                showFilesSavedToDownloadsMessage(context);
            } else {
                showAllAttachesSavedMessage(copiedTo.getPath(), context);
            }
        }
    }

    private void showAllAttachesSavedMessage(String copiedTo, Context context) {
        Resources resources = context.getResources();
        // The string resource carries a format placeholder that receives the destination path.
        String message = String.format(resources.getString(R.string.all_attaches_saved), copiedTo);
        AppReporter.from(context).createMessage().withText(message).show();
    }

    private void showFilesSavedToDownloadsMessage(Context context) {
        Resources resources = context.getResources();
        String message = resources.getString(R.string.files_saved_to_downloads);
        AppReporter.from(context).createMessage().withText(message).show();
    }
}
