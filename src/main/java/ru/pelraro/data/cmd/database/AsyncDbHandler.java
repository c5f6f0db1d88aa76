/*
 * Holds CommonResponse, the one result shape of the database commands: read rows, a written-row
 * count, or an error, each made by its own constructor.
 */
package ru.pelraro.data.cmd.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Database command results.
 */
public final class AsyncDbHandler {

    /**
     * Private, because the class only holds the nested response type.
     */
    private AsyncDbHandler() {
    }

    /**
     * What a database command answers: the rows it read (one or a list), the count of rows it
     * wrote, or the error it met.
     */
    public static class CommonResponse<T, ID> {
        private final List<T> items;
        private final int count;
        private final Exception error;

        public CommonResponse(int count) {
            this(Collections.emptyList(), count, null);
        }

        public CommonResponse(T item) {
            // A null item gives an empty list with count 0; any other item gives a one-element
            // list with count 1.
            this(item == null ? Collections.emptyList() : Collections.singletonList(item), item == null ? 0 : 1, null);
        }

        public CommonResponse(List<T> items) {
            this(items, items.size(), null);
        }

        public CommonResponse(Exception error) {
            this(Collections.emptyList(), 0, error);
        }

        private CommonResponse(List<T> items, int count, Exception error) {
            this.items = items;
            this.count = count;
            this.error = error;
        }

        /**
         * Returns the first item, or null when there are none, as in count-only and error
         * responses.
         */
        public T getItem() {
            return items.isEmpty() ? null : items.get(0);
        }

        public List<T> getList() {
            // Returns a mutable copy, unlike getItems, which returns the stored list itself.
            return new ArrayList<>(items);
        }

        public List<T> getItems() {
            return items;
        }

        public int getCount() {
            return count;
        }

        public boolean hasError() {
            return error != null;
        }

        public Exception getError() {
            return error;
        }
    }
}
