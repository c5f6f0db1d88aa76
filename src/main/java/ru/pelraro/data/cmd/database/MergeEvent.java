package ru.pelraro.data.cmd.database;

/**
 * An item that a merge added to the database.
 */
public class MergeEvent<T> {
    private final T item;

    public MergeEvent(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
