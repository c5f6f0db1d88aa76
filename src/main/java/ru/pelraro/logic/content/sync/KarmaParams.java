package ru.pelraro.logic.content.sync;

/**
 * What unsubscribing from a sender of bad karma needs: the sender and the id of its last mail the
 * user deleted.
 */
public class KarmaParams {
    private final String sender;
    private final String lastDeletedMailId;

    public KarmaParams(String sender, String lastDeletedMailId) {
        this.sender = sender;
        this.lastDeletedMailId = lastDeletedMailId;
    }

    public String getSender() {
        return sender;
    }

    public String getLastDeletedMailId() {
        return lastDeletedMailId;
    }
}
