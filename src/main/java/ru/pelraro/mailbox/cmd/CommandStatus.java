/*
 * Marks how a command ended with one of five subclasses, each able to carry data. Callers tell
 * outcomes apart by type. Because NOT_MODIFIED extends OK, an instanceof OK check also matches it.
 */
package ru.pelraro.mailbox.cmd;

/**
 * How a command ended, with its data. NOT_MODIFIED is an OK whose data did not change.
 */
public abstract class CommandStatus<T> {

    private final T data;

    protected CommandStatus(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Uses the nested class's simple name, so new ERROR<>("timeout") prints ERROR(timeout).
        return getClass().getSimpleName() + "(" + data + ")";
    }

    public static class OK<T> extends CommandStatus<T> {
        /**
         * The no-argument constructors leave the data null.
         */
        public OK() {
            this(null);
        }

        public OK(T data) {
            super(data);
        }
    }

    public static class NOT_MODIFIED<T> extends OK<T> {
        public NOT_MODIFIED() {
            this(null);
        }

        public NOT_MODIFIED(T data) {
            super(data);
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {
        public ERROR() {
            this(null);
        }

        public ERROR(T data) {
            super(data);
        }
    }

    /**
     * CANCELLED and NOT_EXECUTED take no data, so getData on them is always null.
     */
    public static class CANCELLED<T> extends CommandStatus<T> {
        public CANCELLED() {
            super(null);
        }
    }

    public static class NOT_EXECUTED<T> extends CommandStatus<T> {
        public NOT_EXECUTED() {
            super(null);
        }
    }
}
