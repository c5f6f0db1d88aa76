package ru.pelraro.data.cmd.database;

/**
 * Which advertising content to load: the account and the place (folder) it is shown in.
 */
public class AdvertisingContentInfo {
    private final String account;
    private final long folderId;

    public AdvertisingContentInfo(String account, long folderId) {
        this.account = account;
        this.folderId = folderId;
    }

    public String getAccount() {
        return account;
    }

    public long getFolderId() {
        return folderId;
    }
}
