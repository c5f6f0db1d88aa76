package ru.pelraro.logic.cmd;

import java.util.List;

/**
 * Checking a mail list for new items; ResultCheckNewHolder is the page a check brought.
 */
public final class CheckNewBase {

    private CheckNewBase() {
    }

    public static class ResultCheckNewHolder<T, ID> {
        private final ID containerId;
        private final List<T> items;
        private final int offset;

        public ResultCheckNewHolder(ID containerId, List<T> items, int offset) {
            this.containerId = containerId;
            this.items = items;
            this.offset = offset;
        }

        public ID getContainerId() {
            return containerId;
        }

        public List<T> getItems() {
            return items;
        }

        public int getOffset() {
            return offset;
        }
    }
}
