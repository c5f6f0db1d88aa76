/*
 * Pairs a message id with its proposed replies, kept as one string that this class neither parses
 * nor checks; both fields are mutable and are null after the no-argument constructor.
 */
package ru.pelraro.data.entities;

/**
 * The quick replies proposed for a message.
 */
public class SmartReplyInfo {
    private String messageId;
    private String replies;

    public SmartReplyInfo() {
    }

    public SmartReplyInfo(String messageId, String replies) {
        this.messageId = messageId;
        this.replies = replies;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }
}
