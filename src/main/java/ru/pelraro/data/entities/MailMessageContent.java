package ru.pelraro.data.entities;

/**
 * A message's body and its parts.
 */
public class MailMessageContent {
    private String id;
    private String account;
    private String bodyHtml;
    private String bodyPlain;

    public MailMessageContent() {
    }

    public MailMessageContent(String id, String account, String bodyHtml, String bodyPlain) {
        this.id = id;
        this.account = account;
        this.bodyHtml = bodyHtml;
        this.bodyPlain = bodyPlain;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public String getBodyPlain() {
        return bodyPlain;
    }

    public void setBodyPlain(String bodyPlain) {
        this.bodyPlain = bodyPlain;
    }
}
