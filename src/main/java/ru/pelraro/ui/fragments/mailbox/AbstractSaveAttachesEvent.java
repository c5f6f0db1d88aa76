/*
 * Base for an access event that downloads a set of a message's attachments into a target folder
 * and reports the files that arrived. access first runs the parent's access step, which may throw
 * AccessibilityException, then asks the data manager to download the attachments with this event
 * passed along. The listener built by getCallHandler keeps only the successful results, turns them
 * into a map of key to File, and hands that map to the subclass's onSuccessComplete. A load
 * failure shows an error naming the target folder's path, but only while the owner still has a
 * context.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.net.Uri;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.pelraro.data.cmd.AttachRequest;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.util.reporter.AppReporter;

/**
 * Saves a message's attachments into a folder, run through the fragment's access processor (so the
 * storage permission is asked for first); the files that were saved go to {@link #onSuccessComplete}.
 */
public abstract class AbstractSaveAttachesEvent<T extends AbstractAccessFragment>
        extends WriteExternalStoragePermissionCheckEvent<T, DataManager.LoadAttachListener> {

    private static final long serialVersionUID = 1L;

    private final ArrayList<AttachInformation> attachItems;
    private final String id;
    private final String folderId;
    /**
     * Transient, so it is skipped when the event is serialized and is null in a deserialized
     * event.
     */
    private final transient Uri folderUri;

    protected AbstractSaveAttachesEvent(T callbackHolder, Collection<AttachInformation> attachItems, String id,
                                        String folderId, Uri folderUri) {
        super(callbackHolder);
        // Copied into an ArrayList so the field is serializable, and later changes to the caller's
        // collection do not reach it.
        this.attachItems = new ArrayList<>(attachItems);
        this.id = id;
        this.folderId = folderId;
        this.folderUri = folderUri;
    }

    @Override
    public void access(AccessCallBackHolder callBackHolder) throws AccessibilityException {
        // Runs first, so if the parent's step throws, nothing is downloaded and onEventComplete is
        // not reached.
        super.access(callBackHolder);
        getDataManagerOrThrow().downloadAttaches(callBackHolder, attachItems, id, folderId, folderUri, null, this);
        // Called as soon as downloadAttaches returns; whether the files are already loaded by then
        // depends on the data manager.
        onEventComplete();
    }

    @Override
    protected DataManager.LoadAttachListener getCallHandler(T owner) {
        return new DataManager.LoadAttachListener() {
            @Override
            public void onAttachesLoaded(Map<String, AttachRequest.Result> results) {
                Map<String, File> files = new HashMap<>();
                for (Map.Entry<String, AttachRequest.Result> result : results.entrySet()) {
                    // Failed entries are dropped; for example, three results with one failure give
                    // a map of two files, and an all-failed batch still reaches onSuccessComplete
                    // with an empty map.
                    if (result.getValue().isSuccess()) {
                        files.put(result.getKey(), new File(result.getValue().getPath()));
                    }
                }
                onSuccessComplete(owner, folderUri, files);
            }

            @Override
            public void onAttachLoadStarted() {
            }

            @Override
            public void onAttachLoadFailed() {
                // getContext is null once the fragment is detached, and then no error is shown.
                Context context = owner.getContext();
                if (context != null) {
                    AppReporter.from(context).error()
                            .withText(context.getString(R.string.error_file_loading, folderUri.getPath())).show();
                }
            }
        };
    }

    public abstract void onSuccessComplete(T callbackHolder, Uri copiedTo, Map<String, File> attachFiles);
}
