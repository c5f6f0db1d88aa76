package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

/** Hears that the device's images or videos changed. */
public interface ThumbnailsChangeObserver {
    void onThumbnailsChanged();
}
