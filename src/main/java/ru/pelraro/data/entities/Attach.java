package ru.pelraro.data.entities;

/**
 * An attachment of a message.
 */
public class Attach {
    private String id;
    private String name;
    private long size;
    private String messageId;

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
}
