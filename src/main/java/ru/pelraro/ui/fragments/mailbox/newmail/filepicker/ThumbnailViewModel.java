package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

/**
 * One picker thumbnail: its id, the file it shows and whether it is selected.
 */
public class ThumbnailViewModel {
    private final long id;
    private final String path;
    private boolean selected;

    public ThumbnailViewModel(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
