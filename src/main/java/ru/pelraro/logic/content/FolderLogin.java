package ru.pelraro.logic.content;

/**
 * Opening a password-protected folder: the folder and the password entered.
 */
public class FolderLogin {
    private final long folderId;
    private final String password;

    public FolderLogin(long folderId, String password) {
        this.folderId = folderId;
        this.password = password;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getPassword() {
        return password;
    }
}
