/*
 * Holds a loaded message's ids, account, folder, sender and both body forms, plus all of its parts
 * in one list. Callers split that list by disposition through getAttachList, and getAttachCount
 * counts only the ATTACHMENT parts, leaving inline ones out.
 */
package ru.pelraro.data.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A message's body and its parts.
 */
public class MailMessageContent {
    private String id;
    private String account;
    private String bodyHtml;
    private String bodyPlain;
    private long folderId;
    private String from;
    /**
     * Starts empty so getAttachList works before any setter call; a new instance reports zero
     * attachments.
     */
    private List<Attach> attaches = new ArrayList<>();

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

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The list is kept as given, not copied, and getAttachList iterates it, so it must not be
     * null.
     */
    public void setAttaches(List<Attach> attaches) {
        this.attaches = attaches;
    }

    /**
     * The message's parts with the given disposition, in the message's order.
     */
    public List<Attach> getAttachList(Attach.Disposition disposition) {
        // Returns a new list on each call. For example, with parts [A attachment, B inline, C
        // attachment] and ATTACHMENT it yields [A, C].
        List<Attach> list = new ArrayList<>();
        for (Attach attach : attaches) {
            if (attach.getDisposition() == disposition) {
                list.add(attach);
            }
        }
        return list;
    }

    public int getAttachCount() {
        return getAttachList(Attach.Disposition.ATTACHMENT).size();
    }
}
