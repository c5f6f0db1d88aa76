package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;

/**
 * The thumbnails of the picker between a start and an end position.
 */
public class ThumbnailsRange {
    private final List<ThumbnailViewModel> thumbnails;
    private final int start;
    private final int end;

    private ThumbnailsRange(List<ThumbnailViewModel> thumbnails, int start, int end) {
        this.thumbnails = thumbnails;
        this.start = start;
        this.end = end;
    }

    public static ThumbnailsRange forThumbnails(List<ThumbnailViewModel> thumbnails) {
        return new ThumbnailsRange(thumbnails, 0, thumbnails.size());
    }

    public ThumbnailsRange withPosition(int position) {
        return new ThumbnailsRange(thumbnails, position, position + 1);
    }

    public ThumbnailsRange withStart(int start) {
        return new ThumbnailsRange(thumbnails, start, end);
    }

    public ThumbnailsRange withEnd(int end) {
        return new ThumbnailsRange(thumbnails, start, end);
    }

    public List<ThumbnailViewModel> getThumbnails() {
        return thumbnails.subList(start, Math.min(end, thumbnails.size()));
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
