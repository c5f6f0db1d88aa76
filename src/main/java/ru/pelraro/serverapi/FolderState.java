package ru.pelraro.serverapi;

/**
 * The access state of the folder that a request is made for: a folder that is locked needs its
 * access granted first.
 */
public class FolderState {

    private final long folderId;
    private final boolean accessGranted;

    public FolderState(long folderId, boolean accessGranted) {
        this.folderId = folderId;
        this.accessGranted = accessGranted;
    }

    public long getFolderId() {
        return folderId;
    }

    public boolean isAccessGranted() {
        return accessGranted;
    }
}
