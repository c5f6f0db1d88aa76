package ru.pelraro.filemanager.thumbsource;

import java.util.List;

import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;

/**
 * Where the file picker takes its thumbnails from (e.g. the device's images).
 */
public interface ThumbnailSource {
    List<ThumbnailViewModel> getThumbnails(int width);
}
