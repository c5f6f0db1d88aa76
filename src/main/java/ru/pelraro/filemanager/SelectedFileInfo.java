package ru.pelraro.filemanager;

import java.io.Serializable;

/** A picked file: its gallery id, its path and its content URI. */
public class SelectedFileInfo implements Serializable {

    private final long id;
    private final String path;
    private final String contentUri;

    public SelectedFileInfo(long id, String path, String contentUri) {
        this.id = id;
        this.path = path;
        this.contentUri = contentUri;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getContentUri() {
        return contentUri;
    }
}
