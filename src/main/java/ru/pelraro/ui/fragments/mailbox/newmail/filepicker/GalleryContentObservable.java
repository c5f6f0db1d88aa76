/*
 * One ContentObserver is shared by all observers and fans each change out to them. Registering the
 * first observer starts watching images and videos. Unregistering leaves the watch in place until
 * no observers remain, and then it is dropped.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import ru.pelraro.logic.cmd.Observable;

/**
 * Watches MediaStore's images and videos while anyone observes, and tells the observers of a change.
 */
public class GalleryContentObservable extends Observable<ThumbnailsChangeObserver> {

    private final ContentResolver resolver;
    /**
     * The main looper's Handler runs onChange, and so every observer's callback, on the main
     * thread.
     */
    private final ContentObserver mediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            for (ThumbnailsChangeObserver observer : getObservers()) {
                observer.onThumbnailsChanged();
            }
        }
    };

    public GalleryContentObservable(Context context) {
        // The application context's resolver is kept, so the watch does not hold on to an
        // Activity.
        this.resolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public void registerObserver(ThumbnailsChangeObserver observer) {
        super.registerObserver(observer);
        // Both URIs are watched only when the first observer joins, not once per observer.
        if (getObservers().size() == 1) {
            watch(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            watch(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    public void unregisterObserver(ThumbnailsChangeObserver observer) {
        super.unregisterObserver(observer);
        if (getObservers().isEmpty()) {
            // A single unregister call removes the observer from both URIs.
            resolver.unregisterContentObserver(mediaObserver);
        }
    }

    private void watch(Uri uri) {
        // Passing true for descendants also reports changes to single items under each URI.
        resolver.registerContentObserver(uri, true, mediaObserver);
    }
}
