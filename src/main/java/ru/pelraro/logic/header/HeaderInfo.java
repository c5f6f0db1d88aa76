package ru.pelraro.logic.header;

/**
 * What opens a message from a list: the account, the message id and the folder it is in.
 */
public class HeaderInfo {
    private final String account;
    private final String mailMessageId;
    private final long folderId;

    public HeaderInfo(String account, String mailMessageId, long folderId) {
        this.account = account;
        this.mailMessageId = mailMessageId;
        this.folderId = folderId;
    }

    public String getAccount() {
        return account;
    }

    public String getMailMessageId() {
        return mailMessageId;
    }

    public long getFolderId() {
        return folderId;
    }
}
