package ru.pelraro.util.push;

/**
 * A push telling that a message's payment meta changed.
 */
public class UpdatePaymentMetaPushMessage {
    private final String account;
    private final String messageId;

    public UpdatePaymentMetaPushMessage(String account, String messageId) {
        this.account = account;
        this.messageId = messageId;
    }

    public String getAccount() {
        return account;
    }

    public String getMessageId() {
        return messageId;
    }
}
