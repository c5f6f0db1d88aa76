package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded page of one kind of mail item together with the meta threads shown among them.
 */
public class MailItemsHolder<T> {
    private final List<T> items;
    private final MetaThreadsPosition metaThreadsPosition;

    public MailItemsHolder(List<T> items, MetaThreadsPosition metaThreadsPosition) {
        this.items = items;
        this.metaThreadsPosition = metaThreadsPosition;
    }

    public MailItemsHolder(List<T> items) {
        this(items, new MetaThreadsPosition(new ArrayList<>(), new ArrayList<>(), 0));
    }

    public List<T> getItems() {
        return items;
    }

    public MetaThreadsPosition getMetaThreadsPosition() {
        return metaThreadsPosition;
    }
}
