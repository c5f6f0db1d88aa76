/*
 * The public constructor turns the Uri and Point arguments into strings, two ints and a hasSize
 * flag, and always starts unselected. The getters build a new Uri or Point from those fields on
 * each call. writeToParcel writes all ten fields in one fixed order, and CREATOR reads them back
 * in that same order through the private constructor, which is how selection is carried over.
 * equals compares what is shown and leaves out selection. hashCode uses only some of the fields
 * that equals compares.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.graphics.Point;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * One image or video of the file picker's grid. Kept in a Bundle both as a Parcelable and inside a
 * Serializable map, so the uris and size are held as plain values. Equal when the same file is shown
 * the same way, whether selected or not.
 */
public class ThumbnailViewModel implements Parcelable, Serializable {

    private final long id;
    private final String uri;
    private final String mimeType;
    private final int width;
    private final int height;
    /**
     * hasSize tells an unknown size apart from a known 0 by 0 one, since width and height are 0 in
     * both cases.
     */
    private final boolean hasSize;
    private final long duration;
    private final int orientation;
    private final String contentUri;
    /**
     * This is the only mutable field, and it takes no part in equals or hashCode.
     */
    private boolean selected;

    public ThumbnailViewModel(long id, Uri uri, String mimeType, Point size, long duration, int orientation, Uri contentUri) {
        // String.valueOf turns a null Uri into the text "null", so uri and contentUri are never
        // null, and getUri then parses that text.
        this(id, String.valueOf(uri), mimeType, size != null ? size.x : 0, size != null ? size.y : 0, size != null,
                duration, orientation, String.valueOf(contentUri), false);
    }

    private ThumbnailViewModel(long id, String uri, String mimeType, int width, int height, boolean hasSize,
                               long duration, int orientation, String contentUri, boolean selected) {
        this.id = id;
        this.uri = uri;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.hasSize = hasSize;
        this.duration = duration;
        this.orientation = orientation;
        this.contentUri = contentUri;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Null when the size is not known. */
    public Point getSize() {
        // A new Point is made on each call, so a caller that changes it does not alter the model.
        return hasSize ? new Point(width, height) : null;
    }

    /** In seconds, -1 for an image. */
    public long getDuration() {
        return duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public Uri getContentUri() {
        return Uri.parse(contentUri);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThumbnailViewModel)) {
            return false;
        }
        ThumbnailViewModel that = (ThumbnailViewModel) o;
        // mimeType can be null, hence Objects.equals. uri and contentUri are never null, so a
        // plain equals is enough for them.
        return id == that.id && width == that.width && height == that.height && duration == that.duration
                && orientation == that.orientation && uri.equals(that.uri) && contentUri.equals(that.contentUri)
                && Objects.equals(mimeType, that.mimeType);
    }

    @Override
    public int hashCode() {
        // Only id, uri and contentUri are hashed, all of which equals also compares, so equal
        // objects get equal hashes. Toggling selection leaves the hash unchanged.
        return Objects.hash(id, uri, contentUri);
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match CREATOR's reads field for field. Booleans are written as 1
        // or 0.
        dest.writeLong(id);
        dest.writeString(uri);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(hasSize ? 1 : 0);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeString(contentUri);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ThumbnailViewModel> CREATOR = new Creator<ThumbnailViewModel>() {
        @Override
        public ThumbnailViewModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order. Only 1
            // reads back as true.
            return new ThumbnailViewModel(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                    in.readInt() == 1, in.readLong(), in.readInt(), in.readString(), in.readInt() == 1);
        }

        @Override
        public ThumbnailViewModel[] newArray(int size) {
            // The new array holds nulls until it is filled.
            return new ThumbnailViewModel[size];
        }
    };
}
