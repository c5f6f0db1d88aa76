package ru.pelraro.logic.content;

/**
 * A file attached to a new mail: where it is, its name and size.
 */
public class MailAttacheEntry {
    private final String uri;
    private final String name;
    private final long size;

    public MailAttacheEntry(String uri, String name, long size) {
        this.uri = uri;
        this.name = name;
        this.size = size;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
