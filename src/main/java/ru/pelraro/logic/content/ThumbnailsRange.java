package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;

/**
 * The part of the file picker's list that is checked for files gone from the device: from start
 * (inclusive) to end (exclusive), or the rows around a position.
 */
public class ThumbnailsRange {

    private static final int AROUND = 30;

    private final List<ThumbnailViewModel> thumbnails;
    private int start;
    private int end;

    private ThumbnailsRange(List<ThumbnailViewModel> thumbnails) {
        this.thumbnails = thumbnails;
        this.end = thumbnails.size();
    }

    public static ThumbnailsRange forThumbnails(List<ThumbnailViewModel> thumbnails) {
        return new ThumbnailsRange(thumbnails);
    }

    public ThumbnailsRange withPosition(int position) {
        start = Math.max(0, position - AROUND);
        end = Math.min(thumbnails.size(), position + AROUND + 1);
        return this;
    }

    public ThumbnailsRange withStart(int start) {
        this.start = start;
        return this;
    }

    public ThumbnailsRange withEnd(int end) {
        this.end = end;
        return this;
    }

    public List<ThumbnailViewModel> getThumbnails() {
        return thumbnails;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
