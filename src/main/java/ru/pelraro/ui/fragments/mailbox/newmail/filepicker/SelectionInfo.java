/*
 * The caller keeps these counts in step by calling itemSelected or itemDeselected once per toggle,
 * and reset when all selections are cleared. Videos are counted apart from the total.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import java.io.Serializable;

/**
 * Counts of the picked thumbnails, shown while something is selected.
 */
public class SelectionInfo implements Serializable {

    private int totalItems;
    private int videos;

    public void itemSelected(ThumbnailViewModel viewModel) {
        totalItems++;
        // A duration of 0 or more marks a video, since an image carries -1. For example, a
        // zero-length video still adds to videos.
        if (viewModel.getDuration() >= 0) {
            videos++;
        }
    }

    public void itemDeselected(ThumbnailViewModel viewModel) {
        totalItems--;
        if (viewModel.getDuration() >= 0) {
            videos--;
        }
    }

    public void reset() {
        totalItems = 0;
        videos = 0;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getVideos() {
        return videos;
    }
}
