/*
 * Describes one attachment of a message: the part's id, file name, byte size, owning message id,
 * disposition and an optional preview url. It serves the AttachInformation view by mapping the
 * part id, file name and file size onto its own id, name and size fields. It is Serializable
 * because MailMessage keeps its list of these in one serialized column, so the fields here are
 * part of that stored format.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;

import ru.pelraro.logic.content.AttachInformation;

/**
 * An attachment of a message. Its id is the message part's id.
 */
public class Attach implements AttachInformation, Serializable {
    /**
     * How the message part is shown: as a separate attachment or inline in the body.
     */
    public enum Disposition {
        ATTACHMENT, INLINE
    }

    private String id;
    private String name;
    private long size;
    private String messageId;
    /**
     * New instances, including those from either constructor, count as ATTACHMENT until set
     * otherwise. MailMessageContent.getAttachCount counts only this disposition, so a part never
     * marked INLINE is counted.
     */
    private Disposition disposition = Disposition.ATTACHMENT;
    private String previewUrl;

    public Attach() {
    }

    public Attach(String id, String name, long size, String messageId) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.messageId = messageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Disposition getDisposition() {
        return disposition;
    }

    public void setDisposition(Disposition disposition) {
        this.disposition = disposition;
    }

    /** The url of the attachment's preview image, or null. */
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String getPartId() {
        return id;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getFileSize() {
        return size;
    }
}
