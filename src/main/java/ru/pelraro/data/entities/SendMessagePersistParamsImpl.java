/*
 * Carries a pending message's id, account, recipient, subject and body as a plain mutable bean,
 * with a no-argument constructor and a full one. It carries no ORMLite annotations, so whatever
 * stores it must map the fields itself.
 */
package ru.pelraro.data.entities;

/**
 * A message waiting to be sent, kept until it is.
 */
public class SendMessagePersistParamsImpl {
    private long id;
    private String account;
    /**
     * One string holding the recipient field as given; this class does no splitting or checking of
     * it.
     */
    private String to;
    private String subject;
    private String body;

    public SendMessagePersistParamsImpl() {
    }

    public SendMessagePersistParamsImpl(long id, String account, String to, String subject, String body) {
        this.id = id;
        this.account = account;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
