package ru.ok.android.api.common;

import java.io.IOException;

import ru.ok.android.api.json.JsonSerializeException;
import ru.ok.android.api.json.JsonWriter;

/**
 * A named request param holding a reference value. A skipped param is not written at all; a
 * supplied one is written with the supply params; one that should be posted makes the request a
 * POST.
 */
public abstract class RefApiParam<T> {
    private final String name;
    private final T value;

    public RefApiParam(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public boolean shouldSkip() {
        return value == null;
    }

    public boolean isSupplied() {
        return false;
    }

    public boolean shouldPost() {
        return false;
    }

    public abstract void writeValue(JsonWriter writer) throws IOException, JsonSerializeException;

}
