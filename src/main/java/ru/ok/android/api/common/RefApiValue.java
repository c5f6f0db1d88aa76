package ru.ok.android.api.common;

import java.io.IOException;

import ru.ok.android.api.json.JsonSerializeException;
import ru.ok.android.api.json.JsonWriter;

/** A reference value that can become a named request param through {@link #intoParam}. */
public abstract class RefApiValue<T> {
    private final T value;

    public RefApiValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public boolean shouldSkipParam() {
        return value == null;
    }

    public boolean isSupplied() {
        return false;
    }

    public boolean shouldPost() {
        return false;
    }

    public abstract void write(JsonWriter writer) throws IOException, JsonSerializeException;

    /** A param under the given name that writes, skips and posts as this value does. */
    public RefApiParam<T> intoParam(String name) {
        final RefApiValue<T> self = this;
        return new RefApiParam<T>(name, value) {
            @Override
            public boolean shouldSkip() {
                return self.shouldSkipParam();
            }

            @Override
            public boolean isSupplied() {
                return self.isSupplied();
            }

            @Override
            public boolean shouldPost() {
                return self.shouldPost();
            }

            @Override
            public void writeValue(JsonWriter writer) throws IOException, JsonSerializeException {
                self.write(writer);
            }
        };
    }
}
